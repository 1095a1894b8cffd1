/*
 * Pairs a SQL string with optional positional arguments and binds those arguments onto a
 * SqlStatement. bindTo hands the stored array to the static bind, which walks it in order and
 * picks a typed bind call for each element by its runtime class. The one-argument constructor
 * stores a null array, which binds nothing.
 */
package sql;

public final class SqlQuery implements SqlQuerySource {
   public final Object[] args;
   public final String sql;

   public SqlQuery(String sql) {
      this(sql, (Object[])null);
   }

   public SqlQuery(String sql, Object[] args) {
      this.sql = sql;
      this.args = args;
   }

   /**
    * Element i goes to index i + 1. An unsupported element throws IllegalArgumentException, but
    * only after every earlier position has been bound, so the statement is left partly bound.
    */
   public static void bind(SqlStatement statement, Object[] bindArgs) {
      if(bindArgs != null) {
         int length = bindArgs.length;

         for(int i = 0; i < length; ++i) {
            Object arg = bindArgs[i];
            // bind positions are 1-based
            int index = i + 1;
            if(arg == null) {
               statement.bindNull(index);
            } else if(arg instanceof byte[]) {
               statement.bindBlob(index, (byte[])arg);
            } else if(arg instanceof Float) {
               // Float is widened to double, so 0.1f binds as 0.10000000149011612, not 0.1.
               statement.bindDouble(index, (double)((Float)arg).floatValue());
            } else if(arg instanceof Double) {
               statement.bindDouble(index, ((Double)arg).doubleValue());
            } else if(arg instanceof Long) {
               statement.bindLong(index, ((Long)arg).longValue());
            } else if(arg instanceof Integer) {
               // Integer, Short and Byte all widen to long, so (short) 7 and 7 bind identically.
               statement.bindLong(index, (long)((Integer)arg).intValue());
            } else if(arg instanceof Short) {
               statement.bindLong(index, (long)((Short)arg).shortValue());
            } else if(arg instanceof Byte) {
               statement.bindLong(index, (long)((Byte)arg).byteValue());
            } else if(arg instanceof String) {
               statement.bindString(index, (String)arg);
            } else {
               // Any class not matched above and not Boolean, such as Character, ends up here.
               if(!(arg instanceof Boolean)) {
                  StringBuilder message = new StringBuilder();
                  message.append("Cannot bind ");
                  message.append(arg);
                  message.append(" at index ");
                  message.append(index);
                  message.append(" Supported types: null, byte[], float, double, long, int, short, byte, string");
                  throw new IllegalArgumentException(message.toString());
               }

               // booleans are stored as 1 / 0
               long value;
               // For args {true, null}, index 1 gets 1 and index 2 gets null.
               if(((Boolean)arg).booleanValue()) {
                  value = 1L;
               } else {
                  value = 0L;
               }

               statement.bindLong(index, value);
            }
         }

      }
   }

   @Override
   public void bindTo(SqlStatement statement) {
      bind(statement, this.args);
   }

   @Override
   public String getSql() {
      return this.sql;
   }
}
