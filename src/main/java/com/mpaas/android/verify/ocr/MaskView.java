/*
 * Supplies the overlay drawn over the camera preview during card detection: a CaptureMaskView that
 * defines the detection rectangle, plus a tip label. The constructor inflates the layout into this
 * view, so the mask and tip exist before the detector calls any interface method.
 * getDetectAreaInfo reports the mask's rectangle, updateDetectType swaps the tip text, and
 * getMaskView returns this whole layout as the overlay.
 */
package com.mpaas.android.verify.ocr;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mpaas.ocr.api.DetectAreaInfo;
import com.mpaas.ocr.api.IDetectViewProvider;
import com.mpaas.ocr.api.IFlash;
import com.mpaas.ocr.view.CaptureMaskView;

public class MaskView extends RelativeLayout implements IDetectViewProvider {

    public CaptureMaskView mMaskView;
    public TextView mTipView;
    public IFlash mFlash;

    public MaskView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.activity_detect_maskarea, this);
        mMaskView = (CaptureMaskView) findViewById(R.id.capture_mask);
        mTipView = (TextView) findViewById(R.id.tv_rect_tip);
    }

    @Override
    public void attachDetectContext(Activity activity, IFlash flash) {
        mFlash = flash;
    }

    @Override
    public DetectAreaInfo getDetectAreaInfo() {
        return mMaskView.getDetectInfo();
    }

    @Override
    public void onDetectActivityPause() {

    }

    @Override
    public void updateDetectType(int type) {
        // Types 1 and 2 match OCRService's ID front and back constants; a type outside 0 to 2
        // leaves the current tip unchanged.
        if (type == 0) {
            mTipView.setText(R.string.alipay_faceverify_capture_rect_tip);
        } else if (type == 2) {
            mTipView.setText(R.string.alipay_faceverify_scan_id_card_back);
        } else if (type == 1) {
            mTipView.setText(R.string.alipay_faceverify_scan_id_card_front);
        }
    }

    @Override
    public void updateFlashMode(boolean isFlashEnable) {

    }

    @Override
    public View getMaskView() {
        return this;
    }
}
