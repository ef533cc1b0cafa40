/*
 * Binds ShareRoom items into room cards showing a name, a rounded cover, a gradient card
 * background and a type tag. The room type selects one of four gradient colour pairs and one of
 * four tag labels. Types 1, 2 and 3 are mapped explicitly, and every other value, including 0 or
 * unknown codes, falls into the fourth style. Each type uses the same colour pair for the card and
 * its tag, so changing a type's colours means editing both when blocks.
 */
package com.valmenix.room.multiroom.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.welnotix.android.cloudapi.data.ShareRoom
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.loadRoundCornerImage
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.recyclerview.BaseHolder

class SharePartyAdapter : BaseQuickAdapter<ShareRoom, BaseHolder>(R.layout.share_party_item) {
    override fun convert(holder: BaseHolder, item: ShareRoom) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvName).text = item.name
            // The cover image is clipped to an 8dp corner radius.
            findViewById<ImageView>(R.id.imRoom).loadRoundCornerImage(item.pic, 8.dp)
            // This overload takes the two colours, an 8dp radius and then 180. For example, type 2
            // gives the pair F5CC58 to F29B43.
            findViewById<ImageView>(R.id.bgRoom).background = when (item.type) {
                1 -> BrandColorManager.setBrandColor(
                    "#FF7EBC".parseColor(),
                    "#FF3672".parseColor(),
                    8F.dp,
                    180
                )
                2 -> BrandColorManager.setBrandColor(
                    "#F5CC58".parseColor(),
                    "#F29B43".parseColor(),
                    8F.dp,
                    180
                )
                3 -> BrandColorManager.setBrandColor(
                    "#C669FF".parseColor(),
                    "#7555F7".parseColor(),
                    8F.dp,
                    180
                )
                else -> BrandColorManager.setBrandColor(
                    "#36DBFF".parseColor(),
                    "#21A2FF".parseColor(),
                    8F.dp,
                    180
                )
            }
            // The labels follow the same type mapping as the colours: 1 is dance hall, 2 music
            // hall, 3 social hall, and anything else dating hall.
            findViewById<TextView>(R.id.tvType).text = when (item.type) {
                1 -> "舞蹈厅"
                2 -> "音乐厅"
                3 -> "交友厅"
                else -> "相亲厅"
            }
            // The tag overload puts 180 before four radius values. The first and last are 8dp and
            // the middle two are 0, so the tag is not rounded evenly like the card.
            findViewById<TextView>(R.id.tvType).background = when (item.type) {
                1 -> BrandColorManager.setBrandColor(
                    "#FF7EBC".parseColor(),
                    "#FF3672".parseColor(),
                    180,
                    8F.dp,
                    0F.dp,
                    0F.dp,
                    8F.dp
                )
                2 -> BrandColorManager.setBrandColor(
                    "#F5CC58".parseColor(),
                    "#F29B43".parseColor(),
                    180,
                    8F.dp,
                    0F.dp,
                    0F.dp,
                    8F.dp
                )
                3 -> BrandColorManager.setBrandColor(
                    "#C669FF".parseColor(),
                    "#7555F7".parseColor(),
                    180,
                    8F.dp,
                    0F.dp,
                    0F.dp,
                    8F.dp
                )
                else -> BrandColorManager.setBrandColor(
                    "#36DBFF".parseColor(),
                    "#21A2FF".parseColor(),
                    180,
                    8F.dp,
                    0F.dp,
                    0F.dp,
                    8F.dp
                )
            }
        }
    }

}
