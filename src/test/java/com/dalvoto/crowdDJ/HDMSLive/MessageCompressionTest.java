/*
 * Round-trips a JSON request through MessageCompression with a loaded dictionary. The text is
 * compressed and wrapped in a received-frame header that carries the unpacked length.
 * unCompressMessage must then return the original text byte for byte.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvoto.crowdDJ.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageCompressionTest {
    @Test
    public void messagePackedWithTheDictionaryUnpacksToTheSameText() throws Exception {
        // A main activity is set before the dictionary is loaded.
        App.setMainActivity(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        MessageCompression compression = new MessageCompression();
        compression.loadDictionary("deflate-104240df.dict");
        String text = "{\"verb\":{\"event_category\":\"request_zone\",\"event\":\"songs\",\"search\":\"Abba\"},"
                + "\"object\":{\"systems\":[{\"system\":\"ABC123\",\"zone\":1}]}}";

        byte[] packed = compression.compress(text.getBytes());
        // A received frame: B0 0C, the unpacked length, then the deflate data.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(new byte[] {(byte) 0xB0, 0x0C});
        // text.length() equals the byte count here only because the text is ASCII.
        frame.write(compression.integerToByte(text.length()));
        frame.write(packed);

        assertEquals(text, new String(compression.unCompressMessage(frame.toByteArray())));
    }
}
