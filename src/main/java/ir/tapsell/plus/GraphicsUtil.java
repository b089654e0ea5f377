/*
 * Static one-line wrappers over Android APIs: reading a Color's components by index, starting a
 * companion-device association with a null handler, and clipping a canvas to the area outside a
 * rectangle.
 */
package ir.tapsell.plus;

import android.companion.AssociationRequest;
import android.companion.CompanionDeviceManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

public abstract class GraphicsUtil
{
    /**
     * Indexes 0 to 3 mean red, green, blue and alpha only when the color's space is RGB; in
     * another model they are that model's components.
     */
    static public float getRed(Color c) {
        return c.getComponent(0);
    }

    static public float getGreen(Color c) {
        return c.getComponent(1);
    }

    static public float getBlue(Color c) {
        return c.getComponent(2);
    }

    static public float getAlpha(Color c) {
        return c.getComponent(3);
    }

    static public void associateDevice(CompanionDeviceManager mng, AssociationRequest rqst, CompanionDeviceManager.Callback cb) {
        mng.associate(rqst, cb, null);
    }

    static public void clipOutRect(Canvas ca, RectF rf) {
        ca.clipOutRect(rf);
    }
}
