package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int cardBackgroundColor = 2130968784;
        public static int cardCornerRadius = 2130968785;
        public static int cardElevation = 2130968786;
        public static int cardMaxElevation = 2130968788;
        public static int cardPreventCornerOverlap = 2130968789;
        public static int cardUseCompatPadding = 2130968790;
        public static int cardViewStyle = 2130968791;
        public static int contentPadding = 2130968984;
        public static int contentPaddingBottom = 2130968985;
        public static int contentPaddingLeft = 2130968987;
        public static int contentPaddingRight = 2130968988;
        public static int contentPaddingTop = 2130968990;

        private attr() {
        }
    }

    public static final class color {
        public static int cardview_dark_background = 2131100114;
        public static int cardview_light_background = 2131100115;
        public static int cardview_shadow_end_color = 2131100116;
        public static int cardview_shadow_start_color = 2131100117;

        private color() {
        }
    }

    public static final class dimen {
        public static int cardview_compat_inset_shadow = 2131165563;
        public static int cardview_default_elevation = 2131165564;
        public static int cardview_default_radius = 2131165565;

        private dimen() {
        }
    }

    public static final class style {
        public static int Base_CardView = 2132082721;
        public static int CardView = 2132083000;
        public static int CardView_Dark = 2132083001;
        public static int CardView_Light = 2132083002;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] CardView = new int[]{16843071, 16843072, 2130968784, 2130968785, 2130968786, 2130968788, 2130968789, 2130968790, 2130968984, 2130968985, 2130968987, 2130968988, 2130968990};
        public static int CardView_android_minHeight = 1;
        public static int CardView_android_minWidth = 0;
        public static int CardView_cardBackgroundColor = 2;
        public static int CardView_cardCornerRadius = 3;
        public static int CardView_cardElevation = 4;
        public static int CardView_cardMaxElevation = 5;
        public static int CardView_cardPreventCornerOverlap = 6;
        public static int CardView_cardUseCompatPadding = 7;
        public static int CardView_contentPadding = 8;
        public static int CardView_contentPaddingBottom = 9;
        public static int CardView_contentPaddingLeft = 10;
        public static int CardView_contentPaddingRight = 11;
        public static int CardView_contentPaddingTop = 12;

        private styleable() {
        }
    }
}
