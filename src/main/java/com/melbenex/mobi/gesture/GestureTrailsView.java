/*
 * Custom view that hands all drawing to an attached GestureTrailsPreview and logs how long each
 * draw takes and whether the view and canvas are hardware accelerated. setGestureTrailsPreview
 * must be called before the first draw, because onDraw uses the preview without a null check.
 */
package com.melbenex.mobi.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

public class GestureTrailsView extends View {

    GestureTrailsPreview gestureTrailsPreview;

    public GestureTrailsView(Context context) {
        super(context);
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enableHardwareAcceleration) {
        if (enableHardwareAcceleration) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Whatever layer type is requested, the view always gets a hardware layer; only the paint
     * argument is passed through.
     */
    @Override
    public void setLayerType(int layerType, Paint paint) {
        super.setLayerType(LAYER_TYPE_HARDWARE, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setGestureTrailsPreview(GestureTrailsPreview preview) {
        gestureTrailsPreview = preview;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("AAA_TestDraw", "onDraw");
        // Wall-clock start time in milliseconds, used for the draw delta logged afterwards.
        long now = System.currentTimeMillis();
        gestureTrailsPreview.drawTrails(canvas);
        Log.d("AAA_Draw", "TestDraw isHardwareAcceleratedView=" + isHardwareAccelerated() + ", isHardwareAcceleratedCanvas=" + canvas.isHardwareAccelerated());
        Log.d("AAA_Draw", "AAA_TestDraw OnDraw delta=" + (System.currentTimeMillis() - now));
    }

    @Override
    public boolean isHardwareAccelerated() {
        return super.isHardwareAccelerated();
    }
}
