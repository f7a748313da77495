// Stand-in for the game's button (class_4185), built through its builder; a click inside it presses it.
package net.minecraft;

public class class_4185 implements class_364 {
    public final class_2561 message;
    public final int x, y, width, height;
    private final class_4241 onPress;

    private class_4185(class_7840 builder) {
        this.message = builder.message;
        this.onPress = builder.onPress;
        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    /**
     * Unlike the game's button, there is no active or visible check and no click sound; only the
     * left button and the bounds decide.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0 || click.comp_4798() < x || click.comp_4798() >= x + width
                || click.comp_4799() < y || click.comp_4799() >= y + height) {
            return false;
        }
        onPress.method_25306(this);
        return true;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Flat fills, where the game draws the button's sprite.
        ctx.method_25294(x, y, x + width, y + height, 0xFF555555);
        ctx.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF2A2A2A);
        ctx.method_27534(new class_327(), message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() { return new class_4185(this); }
    }

    @FunctionalInterface
    public interface class_4241 {
        void method_25306(class_4185 button);
    }
}
