package org.cocos2dx.lib;

public final class R {
    private R() {
        /* empty */
    }

    public static final class string {
        private string() {
            /* empty */
        }

        public static int done = 2131492867;
        public static int go = 2131492868;
        public static int next = 2131492875;
        public static int search = 2131492883;
        public static int send = 2131492884;
    }
}
