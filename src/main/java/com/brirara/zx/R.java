package com.brirara.zx;

/**
 * 资源ID辅助类（自定义）
 * 包含自定义drawable资源ID
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        // 自定义图标
        public static final int my_service_icon = 2131165301;
    }
}
