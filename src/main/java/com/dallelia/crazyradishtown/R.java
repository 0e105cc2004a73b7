package com.dallelia.crazyradishtown;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int ButtonHelp=0x7f050006;
        public static final int ButtonWelcome=0x7f050003;
        public static final int LinearLayout01=0x7f050005;
        public static final int LinearLayoutWelcome=0x7f050001;
        public static final int RelativeLayout01=0x7f050000;
        public static final int TextView01=0x7f050004;
        public static final int TextViewWelcome=0x7f050002;
        public static final int adViewLayout=0x7f050008;
        public static final int parent_frameLayout1=0x7f050007;
    }
    public static final class layout {
        public static final int welcome=0x7f030000;
        public static final int xmlsample=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
