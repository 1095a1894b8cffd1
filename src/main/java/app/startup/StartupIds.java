package app.startup;

public final class StartupIds {
    public static final int androidx_startup = 0x7f0e001d;
}
