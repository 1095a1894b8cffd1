/*
 * Adapts a WrappedSubMenu to the platform SubMenu interface by forwarding each call to the
 * delegate it holds. Header and icon setters pass their argument straight through and return this
 * wrapper instead of anything from the delegate, so chained calls stay on the wrapper. getItem
 * passes the delegate's item through wrapMenuItem, which this class calls but does not define.
 */
package menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import menusupport.WrappedSubMenu;

public class SubMenuWrapper extends MenuWrapper implements SubMenu {
   /**
    * The same object given to the superclass, kept here with its narrower type so submenu-only
    * calls need no cast.
    */
   public final WrappedSubMenu delegate;

   public SubMenuWrapper(Context context, WrappedSubMenu delegate) {
      super(context, delegate);
      this.delegate = delegate;
   }

   @Override
   public void clearHeader() {
      this.delegate.clearHeader();
   }

   @Override
   public MenuItem getItem() {
      return this.wrapMenuItem(this.delegate.getItem());
   }

   @Override
   public SubMenu setHeaderIcon(int iconRes) {
      this.delegate.setHeaderIcon(iconRes);
      return this;
   }

   @Override
   public SubMenu setHeaderIcon(Drawable icon) {
      this.delegate.setHeaderIcon(icon);
      return this;
   }

   @Override
   public SubMenu setHeaderTitle(int titleRes) {
      this.delegate.setHeaderTitle(titleRes);
      return this;
   }

   @Override
   public SubMenu setHeaderTitle(CharSequence title) {
      this.delegate.setHeaderTitle(title);
      return this;
   }

   @Override
   public SubMenu setHeaderView(View view) {
      this.delegate.setHeaderView(view);
      return this;
   }

   @Override
   public SubMenu setIcon(int iconRes) {
      this.delegate.setIcon(iconRes);
      return this;
   }

   @Override
   public SubMenu setIcon(Drawable icon) {
      this.delegate.setIcon(icon);
      return this;
   }
}
