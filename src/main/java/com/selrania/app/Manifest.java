package com.selrania.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.selrania.app.permission.JPUSH_MESSAGE";
    }
}
