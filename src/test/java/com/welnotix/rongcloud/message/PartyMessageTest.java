/*
 * Checks that messages come back intact: a PartyMessage encoded to bytes and read back keeps each
 * set field by name, while keys missing from the bytes leave fields at their defaults, and a
 * MemeStaticMessage written to a Parcel and read through CREATOR keeps its payload and its
 * destruct flag and time.
 */
package com.welnotix.rongcloud.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PartyMessageTest {
    @Test
    public void payloadFieldsTravelByNameAndAbsentKeysKeepDefaults() {
        PartyMessage sent = new PartyMessage();
        sent.type = "party_order";
        // This value is above the int range (2147483647), so the check below shows room_id is read
        // back as a long and not cut down to an int.
        sent.room_id = 12345678901L;
        sent.price = 30;
        sent.extra = "{\"a\":1}";

        PartyMessage got = new PartyMessage(sent.encode());
        assertEquals("party_order", got.type);
        assertEquals(12345678901L, got.room_id);
        assertEquals(30, got.price);
        assertEquals("{\"a\":1}", got.extra);
        assertNull(got.code);

        PartyMessage partial = new PartyMessage("{\"boss_id\":7}".getBytes(StandardCharsets.UTF_8));
        assertEquals(7, partial.boss_id);
        assertNull(partial.type);
    }

    @Test
    public void parcelKeepsPayloadAndDestructFlags() {
        MemeStaticMessage sent = new MemeStaticMessage();
        sent.img = "http://img";
        sent.width = 120.5f;
        sent.setDestruct(true);
        sent.setDestructTime(9L);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what was just written.
        parcel.setDataPosition(0);
        MemeStaticMessage got = MemeStaticMessage.CREATOR.createFromParcel(parcel);
        assertEquals("http://img", got.img);
        assertEquals(120.5f, got.width, 0f);
        assertEquals(true, got.isDestruct());
        assertEquals(9L, got.getDestructTime());
    }
}
