/*
 * Supplies SQL text and a way to bind its arguments to a statement.
 */
package sql;

public interface SqlQuerySource {
   void bindTo(SqlStatement statement);

   String getSql();
}
