/*
 * Builds rounded, solid, stroked and gradient shape Drawables through DrawableCreator.Builder. Two
 * getters cache their result in drawableList under the drawable_* keys and hand back that same
 * instance on later calls, while every getDrawable overload builds a new Drawable on each call.
 * Int colors paired with a Context are color resource ids resolved with ContextCompat.getColor,
 * and String colors go through Color.parseColor or the String.parseColor extension. The overloads
 * differ only by parameter types, so the argument types at a call site decide which shape is
 * built.
 */
package com.welnotix.android.widget.common.span

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.SparseArray
import androidx.core.content.ContextCompat
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.parseColor
import com.noober.background.drawable.DrawableCreator

object DrawableHelper {
    /**
     * Lazy cache keyed by drawable_default and drawable_grey_stroke; nothing in this object
     * removes entries.
     */
    var drawableList= SparseArray<Drawable>()
    val drawable_default=0
    val drawable_grey_stroke=1

    /**
     * Builds the drawable on the first call, then returns that one shared instance to every
     * caller, so a change one caller makes to it, such as bounds or alpha, applies wherever else
     * it is used.
     */
    fun getStrokeDrawable():Drawable{

        if(drawableList.get(drawable_grey_stroke)==null) {

            val drawable=DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(44f))
                .setSolidColor(Color.parseColor("#D8D8D8"))
                .setStrokeWidth(DisplayUtils.dp2px(0.5f))
                .build()
            drawableList.put(drawable_grey_stroke,drawable)
        }

        return drawableList[drawable_grey_stroke]
    }

    /**
     * Same caching as getStrokeDrawable but under drawable_default, so the two keys hold separate
     * instances.
     */
    fun getDefaultDrawable():Drawable{

        if(drawableList.get(drawable_default)==null) {

            val drawable=DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(44f))
                .setSolidColor(Color.parseColor("#D8D8D8"))
                .setStrokeWidth(DisplayUtils.dp2px(0.5f))
                .build()
            drawableList.put(drawable_default,drawable)
        }

        return drawableList[drawable_default]
    }


    /**
     * color is a color resource id; an id that is not a color resource makes
     * ContextCompat.getColor throw.
     */
    fun getDrawable(context: Context,color:Int,cornersRadius:Float): Drawable {

        return DrawableCreator.Builder()
            .setCornersRadius(cornersRadius.dp)
            .setSolidColor(ContextCompat.getColor(context,color))
            .build()

    }
    fun getDrawable(): Drawable {

        return DrawableCreator.Builder()
            .setGradientColor(Color.parseColor("#C669FF"), Color.parseColor("#7555F7"))
            .setGradientAngle(0)
            .build()

    }
    fun getDrawable(radius:Float,alpha:Float=1F): Drawable {

        return DrawableCreator.Builder()
            .setCornersRadius(radius.dp)
            .setGradientColor(Color.parseColor("#C669FF"), Color.parseColor("#9C55F7"))
            .setGradientAngle(0)
            .setShapeAlpha(alpha)
            .build()

    }

    fun getDrawable(context: Context,radius:Float,strokeWidth:Float,strokeColor:Int,solidColor:Int): Drawable {

        return DrawableCreator.Builder()
            .setCornersRadius(radius.dp)
            .setSolidColor(ContextCompat.getColor(context,solidColor))
            .setStrokeWidth(strokeWidth.dp)
            .setStrokeColor(ContextCompat.getColor(context,strokeColor))
            .build()
    }

    /**
     * Radii go to setCornersRadius in the order given (bottom-left, bottom-right, top-left,
     * top-right), so callers must keep that order.
     */
    fun getDrawable(cornersBottomLeftRadius: Float, cornersBottomRightRadius: Float, cornersTopLeftRadius: Float, cornersTopRightRadius: Float): Drawable {

        return DrawableCreator.Builder()
            .setCornersRadius(cornersBottomLeftRadius.dp, cornersBottomRightRadius.dp, cornersTopLeftRadius.dp, cornersTopRightRadius.dp)
            .setGradientColor(Color.parseColor("#C669FF"), Color.parseColor("#7555F7"))
            .setGradientAngle(0)
            .build()

    }
    fun getDrawable(context: Context,color:Int,cornersBottomLeftRadius: Float, cornersBottomRightRadius: Float, cornersTopLeftRadius: Float, cornersTopRightRadius: Float): Drawable {

        return DrawableCreator.Builder()
            .setCornersRadius(cornersBottomLeftRadius.dp, cornersBottomRightRadius.dp, cornersTopLeftRadius.dp, cornersTopRightRadius.dp)
            .setSolidColor(ContextCompat.getColor(context,color))
            .build()

    }

    /**
     * A Float first argument selects this rounded gradient at angle 0: getDrawable(8f, a, b) lands
     * here, while getDrawable(8, a, b) picks the angle overload below, which sets no corner
     * radius.
     */
    fun getDrawable(radius:Float,startColor:String,endColor:String): Drawable {

        return DrawableCreator.Builder()
            .setCornersRadius(radius.dp)
            .setGradientColor(startColor.parseColor(), endColor.parseColor())
            .setGradientAngle(0)
            .build()
    }

    /**
     * Colors go through Color.parseColor, which throws IllegalArgumentException on a string it
     * cannot parse.
     */
    fun getDrawable(angle:Int,startColor:String,endColor:String): Drawable {

        return DrawableCreator.Builder()
            .setGradientColor(Color.parseColor(startColor), Color.parseColor(endColor))
            .setGradientAngle(angle)
            .build()
    }

    /**
     * The two-argument Float overloads split on the second type: a String gives this solid fill,
     * and a Float gives the alpha gradient above.
     */
    fun getDrawable(radius:Float,solidColor:String): Drawable {

        return DrawableCreator.Builder()
            .setCornersRadius(radius.dp)
            .setSolidColor(solidColor.parseColor())
            .build()
    }


    /**
     * Three gradient stops in the order start, center, end, each given as a color resource id.
     */
    fun getDrawable(context: Context,startColor:Int,centerColor:Int,endColor:Int): Drawable {

        return DrawableCreator.Builder()
            .setGradientColor(ContextCompat.getColor(context,startColor), ContextCompat.getColor(context,centerColor), ContextCompat.getColor(context,endColor))
            .setGradientAngle(0)
            .build()
    }

    /**
     * Mixes argument kinds: strokeColor is a resource id, while startColor and endColor are color
     * strings.
     */
    fun getDrawable(context: Context,radius:Float,strokeWidth:Float,strokeColor:Int,angle:Int,startColor:String,endColor:String): Drawable {

        return DrawableCreator.Builder()
            .setCornersRadius(radius.dp)
            .setGradientColor(Color.parseColor(startColor), Color.parseColor(endColor))
            .setGradientAngle(angle)
            .setStrokeWidth(strokeWidth.dp)
            .setStrokeColor(ContextCompat.getColor(context,strokeColor))
            .build()
    }



    /**
     * Here the gradient colors are resource ids, unlike the String-color angle overload; the
     * corner order matches the other four-radius overloads.
     */
    fun getDrawable(context: Context,angle:Int,startColor:Int,endColor:Int,cornersBottomLeftRadius: Float, cornersBottomRightRadius: Float, cornersTopLeftRadius: Float, cornersTopRightRadius: Float): Drawable {

        return DrawableCreator.Builder()
            .setGradientColor(ContextCompat.getColor(context,startColor), ContextCompat.getColor(context,endColor))
            .setGradientAngle(angle)
            .setCornersRadius(cornersBottomLeftRadius.dp, cornersBottomRightRadius.dp, cornersTopLeftRadius.dp, cornersTopRightRadius.dp)
            .build()

    }
}
