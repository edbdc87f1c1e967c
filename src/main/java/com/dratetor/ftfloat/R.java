package com.dratetor.ftfloat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {
    }

    public static final class attr {
        public static final int arcWidth = 0x7f010036;
        public static final int circleColor = 0x7f01009f;
        public static final int dotAngle = 0x7f0100db;
        public static final int dotSize = 0x7f0100dc;
        public static final int durationTime = 0x7f0100e1;
        public static final int inRangeColor = 0x7f010132;
        public static final int loadingColor = 0x7f010197;
        public static final int normalColor = 0x7f0101a7;
        public static final int progressBgColor = 0x7f0101c8;
        public static final int progressColor = 0x7f0101c9;
        public static final int progressText = 0x7f0101ca;
        public static final int progressTextColor = 0x7f0101cb;
        public static final int progressTextSize = 0x7f0101cc;
        public static final int progressWidth = 0x7f0101cd;
        public static final int radius = 0x7f010206;
        public static final int shapeType = 0x7f01022c;
        public static final int zoomSize = 0x7f0102d4;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int add_normal = 0x7f04006c;
        public static final int add_selected = 0x7f04006d;
        public static final int hwy_float_hide_bk = 0x7f0401b4;
        public static final int hwy_float_hide_opaque = 0x7f0401b5;
        public static final int hwy_float_hide_transparent = 0x7f0401b6;
        public static final int icon_delete_normal = 0x7f0401c0;
        public static final int icon_delete_selected = 0x7f0401c1;

        private drawable() {
        }
    }

    public static final class id {
        public static final int circle = 0x7f050005;
        public static final int iv_add = 0x7f050355;
        public static final int iv_delete = 0x7f050358;
        public static final int ll_container = 0x7f050375;
        public static final int oval = 0x7f0503ae;
        public static final int rect = 0x7f0503ce;
        public static final int tv_add = 0x7f050460;

        private id() {
        }
    }

    public static final class layout {
        public static final int default_add_layout = 0x7f06008b;
        public static final int default_close_layout = 0x7f06008c;

        private layout() {
        }
    }

    public static final class string {
        public static final int add_floating_window = 0x7f090036;
        public static final int app_name = 0x7f090005;
        public static final int delete_floating_window = 0x7f0903a4;

        private string() {
        }
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a CircleLoadingView.
         * <p>Includes the following attributes:</p>
         * <p>
         * <table>

         * <tr><td><code>{@link #CircleLoadingView_arcWidth com.dratetor.ftfloat:arcWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleLoadingView_dotAngle com.dratetor.ftfloat:dotAngle}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleLoadingView_dotSize com.dratetor.ftfloat:dotSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleLoadingView_durationTime com.dratetor.ftfloat:durationTime}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleLoadingView_loadingColor com.dratetor.ftfloat:loadingColor}</code></td><td></td></tr>
         * </table>
         * </p>
         *
         * @see #CircleLoadingView_arcWidth
         * @see #CircleLoadingView_dotAngle
         * @see #CircleLoadingView_dotSize
         * @see #CircleLoadingView_durationTime
         * @see #CircleLoadingView_loadingColor
         */
        public static final int[] CircleLoadingView = {
                0x7f010036, 0x7f0100db, 0x7f0100dc, 0x7f0100e1,
                0x7f010197
        };
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#arcWidth}
         * attribute's value can be found in the {@link #CircleLoadingView} array.
         */
        public static final int CircleLoadingView_arcWidth = 0;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#dotAngle}
         * attribute's value can be found in the {@link #CircleLoadingView} array.
         */
        public static final int CircleLoadingView_dotAngle = 1;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#dotSize}
         * attribute's value can be found in the {@link #CircleLoadingView} array.
         */
        public static final int CircleLoadingView_dotSize = 2;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#durationTime}
         * attribute's value can be found in the {@link #CircleLoadingView} array.
         */
        public static final int CircleLoadingView_durationTime = 3;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#loadingColor}
         * attribute's value can be found in the {@link #CircleLoadingView} array.
         */
        public static final int CircleLoadingView_loadingColor = 4;
        /**
         * Attributes that can be used with a DefaultCloseView.
         * <p>Includes the following attributes:</p>
         * <p>
         * <table>

         * <tr><td><code>{@link #DefaultCloseView_inRangeColor com.dratetor.ftfloat:inRangeColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #DefaultCloseView_normalColor com.dratetor.ftfloat:normalColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #DefaultCloseView_shapeType com.dratetor.ftfloat:shapeType}</code></td><td></td></tr>
         * <tr><td><code>{@link #DefaultCloseView_zoomSize com.dratetor.ftfloat:zoomSize}</code></td><td></td></tr>
         * </table>
         * </p>
         *
         * @see #DefaultCloseView_inRangeColor
         * @see #DefaultCloseView_normalColor
         * @see #DefaultCloseView_shapeType
         * @see #DefaultCloseView_zoomSize
         */
        public static final int[] DefaultCloseView = {
                0x7f010132, 0x7f0101a7, 0x7f01022c, 0x7f0102d4
        };
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#inRangeColor}
         * attribute's value can be found in the {@link #DefaultCloseView} array.
         */
        public static final int DefaultCloseView_inRangeColor = 0;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#normalColor}
         * attribute's value can be found in the {@link #DefaultCloseView} array.
         */
        public static final int DefaultCloseView_normalColor = 1;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#shapeType}
         * attribute's value can be found in the {@link #DefaultCloseView} array.
         */
        public static final int DefaultCloseView_shapeType = 2;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#zoomSize}
         * attribute's value can be found in the {@link #DefaultCloseView} array.
         */
        public static final int DefaultCloseView_zoomSize = 3;
        /**
         * Attributes that can be used with a TasksCompletedView.
         * <p>Includes the following attributes:</p>
         * <p>
         * <table>

         * <tr><td><code>{@link #TasksCompletedView_circleColor com.dratetor.ftfloat:circleColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TasksCompletedView_progressBgColor com.dratetor.ftfloat:progressBgColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TasksCompletedView_progressColor com.dratetor.ftfloat:progressColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TasksCompletedView_progressText com.dratetor.ftfloat:progressText}</code></td><td></td></tr>
         * <tr><td><code>{@link #TasksCompletedView_progressTextColor com.dratetor.ftfloat:progressTextColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #TasksCompletedView_progressTextSize com.dratetor.ftfloat:progressTextSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #TasksCompletedView_progressWidth com.dratetor.ftfloat:progressWidth}</code></td><td></td></tr>
         * <tr><td><code>{@link #TasksCompletedView_radius com.dratetor.ftfloat:radius}</code></td><td></td></tr>
         * </table>
         * </p>
         *
         * @see #TasksCompletedView_circleColor
         * @see #TasksCompletedView_progressBgColor
         * @see #TasksCompletedView_progressColor
         * @see #TasksCompletedView_progressText
         * @see #TasksCompletedView_progressTextColor
         * @see #TasksCompletedView_progressTextSize
         * @see #TasksCompletedView_progressWidth
         * @see #TasksCompletedView_radius
         */
        public static final int[] TasksCompletedView = {
                0x7f01009f, 0x7f0101c8, 0x7f0101c9, 0x7f0101ca,
                0x7f0101cb, 0x7f0101cc, 0x7f0101cd, 0x7f010206
        };
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#circleColor}
         * attribute's value can be found in the {@link #TasksCompletedView} array.
         */
        public static final int TasksCompletedView_circleColor = 0;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#progressBgColor}
         * attribute's value can be found in the {@link #TasksCompletedView} array.
         */
        public static final int TasksCompletedView_progressBgColor = 1;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#progressColor}
         * attribute's value can be found in the {@link #TasksCompletedView} array.
         */
        public static final int TasksCompletedView_progressColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#progressText}
         * attribute's value can be found in the {@link #TasksCompletedView} array.
         */
        public static final int TasksCompletedView_progressText = 3;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#progressTextColor}
         * attribute's value can be found in the {@link #TasksCompletedView} array.
         */
        public static final int TasksCompletedView_progressTextColor = 4;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#progressTextSize}
         * attribute's value can be found in the {@link #TasksCompletedView} array.
         */
        public static final int TasksCompletedView_progressTextSize = 5;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#progressWidth}
         * attribute's value can be found in the {@link #TasksCompletedView} array.
         */
        public static final int TasksCompletedView_progressWidth = 6;
        /**
         * <p>This symbol is the offset where the {@link com.dratetor.ftfloat.R.attr#radius}
         * attribute's value can be found in the {@link #TasksCompletedView} array.
         */
        public static final int TasksCompletedView_radius = 7;

        private styleable() {
        }
    }
}
