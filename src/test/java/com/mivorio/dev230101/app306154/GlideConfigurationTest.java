/*
 * Reads Glide's private decodeFormat field by reflection and checks that the Glide instance built
 * for the application prefers ARGB_8888, which the test takes as proof that the app's module was
 * found and applied.
 */
package com.mivorio.dev230101.app306154;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
    @Test
    public void glideFindsTheModuleInTheManifestAndDecodesArgb8888() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // The field name ties this test to Glide's internals, and a renamed field fails with
        // NoSuchFieldException.
        Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(glide));
    }
}
