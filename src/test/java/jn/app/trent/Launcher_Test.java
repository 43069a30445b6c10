package jn.app.trent;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import jn.app.trent.Activity.Register_Activity;
import jn.app.trent.Activity.Splash_Activity;

import static org.junit.Assert.assertEquals;

public class Launcher_Test extends App_Test {
    @Test
    public void new_user_lands_on_register() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        Intent next = next_started(splash);
        assertEquals(Register_Activity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(Register_Activity.class, next).setup();
    }
}
