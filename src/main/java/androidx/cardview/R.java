package androidx.cardview;

public final class R {

    private R() {
    }

    public static final class attr {
        public final static int cardBackgroundColor = 0x7f030083;
        public final static int cardCornerRadius = 0x7f030084;
        public final static int cardElevation = 0x7f030085;
        public final static int cardMaxElevation = 0x7f030087;
        public final static int cardPreventCornerOverlap = 0x7f030088;
        public final static int cardUseCompatPadding = 0x7f030089;
        public final static int cardViewStyle = 0x7f03008a;
        public final static int contentPadding = 0x7f030111;
        public final static int contentPaddingBottom = 0x7f030112;
        public final static int contentPaddingLeft = 0x7f030114;
        public final static int contentPaddingRight = 0x7f030115;
        public final static int contentPaddingTop = 0x7f030117;

        private attr() {
        }
    }


    public static final class color {

        public static final int cardview_dark_background = 0x7f05002b;
        public static final int cardview_light_background = 0x7f05002c;
        public static final int cardview_shadow_end_color = 0x7f05002d;
        public static final int cardview_shadow_start_color = 0x7f05002e;

        private color() {
        }
    }

    public static final class dimen {

        public static final int cardview_compat_inset_shadow = 0x7f060053;
        public static final int cardview_default_elevation = 0x7f060054;
        public static final int cardview_default_radius = 0x7f060055;

        private dimen() {
        }
    }

    public static final class style {

        public static final int Base_CardView = 0x7f0f000e;
        public static final int CardView = 0x7f0f0111;
        public static final int CardView_Dark = 0x7f0f0112;
        public static final int CardView_Light = 0x7f0f0113;

        private style() {
        }
    }


    public static final class styleable {

        public static final int[] CardView = {0x0101013f, 0x01010140, 0x7f030083, 0x7f030084, 0x7f030085, 0x7f030087, 0x7f030088, 0x7f030089, 0x7f030111, 0x7f030112, 0x7f030114, 0x7f030115, 0x7f030117};

        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
