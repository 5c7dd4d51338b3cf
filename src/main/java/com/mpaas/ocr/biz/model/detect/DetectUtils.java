/*
 * Decides whether a label list is usable. A null list, or any label whose accuracy is below the
 * threshold, fails. Model types 0 to 2 also reject any empty label, while other types only need at
 * least one non-empty label.
 */
package com.mpaas.ocr.biz.model.detect;

import android.text.TextUtils;

import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.util.List;

public class DetectUtils {

    public static boolean validResult(List<XnnResult.LabelInfo> labels, int modelType, float lowestConfidence) {
        if (labels == null) {
            return false;
        }

        // model types 0, 1 and 2 require every label to be non-empty
        if (modelType == 2 || modelType == 1 || modelType == 0) {
            for (XnnResult.LabelInfo labelInfo : labels) {
                if (TextUtils.isEmpty(labelInfo.mLabel)) {
                    return false;
                }

                if (labelInfo.mAccuracy < lowestConfidence) {
                    return false;
                }
            }
        } else {
            int emptyCount = 0;
            for (XnnResult.LabelInfo labelInfo : labels) {
                if (TextUtils.isEmpty(labelInfo.mLabel)) {
                    emptyCount++;
                }

                if (labelInfo.mAccuracy < lowestConfidence) {
                    return false;
                }
            }

            // An empty list passes for types 0 to 2 but fails here, because 0 >= 0. With one empty
            // and one non-empty label, both above the threshold, emptyCount is 1 of 2, so the list
            // passes.
            if (emptyCount >= labels.size()) {
                return false;
            }
        }

        return true;
    }
}
