/*
 * Checks that a message with a recipient survives real serialization inside Intent extras, not
 * just being held in memory.
 */
package com.welnotix.android.utils.socket.data;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MsgEntityTest {
    @Test
    public void aMessageWithARecipientPassesThroughAnIntent() {
        MsgEntity msg = new MsgEntity();
        msg.content = "hi";
        msg.to = new From();
        msg.to.setNickName("Ann");
        Intent intent = new Intent().putExtra("msg", msg);

        Parcel parcel = Parcel.obtain();
        // Writing the extras to a Parcel forces the Serializable to be serialized. Otherwise the
        // Bundle would keep the same object and the check would prove nothing.
        intent.getExtras().writeToParcel(parcel, 0);
        // The read must start from the beginning of what was written.
        parcel.setDataPosition(0);
        // The message's class loader lets the Serializable be resolved when the bundle is read
        // back.
        Bundle extras = parcel.readBundle(MsgEntity.class.getClassLoader());
        parcel.recycle();

        assertEquals("Ann", ((MsgEntity) extras.getSerializable("msg")).to.getNickName());
    }
}
