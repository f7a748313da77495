// Stand-in for the game's death screen (class_418): the death message and a Respawn button.
package net.minecraft;

public class class_418 extends class_437 {
    private final class_2561 message;

    public class_418(class_2561 message) {
        super(class_2561.method_43470("You Died!"));
        this.message = message;
    }

    /** Respawning brings the player back to full health and closes the screen. */
    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Respawn"), button -> {
            field_22787.field_1724.setHealth(field_22787.field_1724.method_6063());
            field_22787.method_1507(null);
        }).method_46434(field_22789 / 2 - 100, field_22790 / 4 + 72, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        ctx.method_27534(field_22793, title, field_22789 / 2, 30, 0xFFFFFFFF);
        ctx.method_27534(field_22793, message, field_22789 / 2, 85, 0xFFFFFFFF);
    }
}
