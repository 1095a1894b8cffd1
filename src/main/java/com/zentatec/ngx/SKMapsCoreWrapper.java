/*
 * Forwards a few settings to the SKMapsCore held in a public field, adding only a fixed proxy
 * type.
 */
package com.zentatec.ngx;

class SKMapsCoreWrapper
{
  public SKMapsCore core;

    public final boolean enableProxy(boolean enabled)
    {
        // Always passes proxy type 0, so this wrapper can toggle only that one proxy.
        return this.core.enableproxy(0, enabled);
    }

    public final void setOnline(boolean value)
    {
        this.core.setonline(value);
    }

    public SKMapsCoreWrapper(SKMapsCore core)
    {
        // Stores the given core without a null check; a null core fails only when one of the
        // methods below is called.
        this.core = core;
    }

    public final void setDeveloperKey(String developerKey)
    {
        this.core.setDeveloperKey(developerKey);
    }

    /** call core wrapper set proxy */
    public final boolean setProxy(final int proxyType, final String host, final String IP, final int port, final boolean userAuth, final String user, final String pass) {
        return this.core.setProxy(proxyType, host, IP, port, userAuth, user, pass);
    }
}
