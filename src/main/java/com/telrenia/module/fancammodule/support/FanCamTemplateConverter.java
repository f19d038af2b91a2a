/*
 * Converts a raw fan cam template into a PTFanCamStyle by pulling images and one color out of
 * three optional sections: overlay list, capture and photo detail. Each section and each field
 * inside it is checked for null, and a missing one leaves its slot null rather than failing.
 * Overlay list values form a PTOverlaysStyle, capture and photo detail values form a
 * PTCameraStyle, and both are joined into the result.
 */
package com.telrenia.module.fancammodule.support;

import com.telrenia.module.fancammodule.types.FanCamTemplate;
import com.telrenia.module.fancammodule.types.FanCamTemplateCapture;
import com.telrenia.module.fancammodule.types.FanCamTemplateOverlayList;
import com.telrenia.module.fancammodule.types.FanCamTemplatePhotoDetail;
import com.telrenia.module.fancammodule.types.PTCameraStyle;
import com.telrenia.module.fancammodule.types.PTFanCamStyle;
import com.telrenia.module.fancammodule.types.PTOverlaysStyle;
import com.telrenia.module.ptcore.api.loader.TemplateConversionLoader;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.api.types.raw.Asset;
import com.telrenia.module.ptcore.api.types.raw.Button;
import com.telrenia.module.ptcore.api.types.raw.FontKt;
import com.telrenia.module.ptcore.models.PTButton;
import com.telrenia.module.ptcore.models.PTImage;

public final class FanCamTemplateConverter extends TemplateConversionLoader<FanCamTemplate, PTFanCamStyle> {
    /**
     * Passes the raw template class with the fetcher to the base loader.
     */
    public FanCamTemplateConverter(IJsonConfigFetcher fetcher) {
        super(FanCamTemplate.class, fetcher);
    }

    @Override
    public PTFanCamStyle toInternalType(FanCamTemplate type) {
        FanCamTemplateOverlayList overlayList = type.getOverlayList();
        if (overlayList != null) {
            Asset header = overlayList.getHeader();
            if (header != null) {
                header.toPTImage();
            }
        }

        // The overlay list header becomes the title background.
        overlayList = type.getOverlayList();
        PTImage titleBg = null;
        if (overlayList != null) {
            Asset header = overlayList.getHeader();
            if (header != null) {
                titleBg = header.toPTImage();
            }
        }

        // The overlay list background becomes the selection image.
        overlayList = type.getOverlayList();
        PTImage selectionImg = null;
        if (overlayList != null) {
            Asset background = overlayList.getBackground();
            if (background != null) {
                selectionImg = background.toPTImage();
            }
        }

        overlayList = type.getOverlayList();
        PTImage.Color overlayColor = null;
        if (overlayList != null) {
            // A missing color string or a null from toColor leaves overlayColor null; otherwise
            // its int value is wrapped as a color image.
            String bgColor = overlayList.getOverlayBgColor();
            if (bgColor != null) {
                Number color = FontKt.toColor(bgColor);
                if (color != null) {
                    overlayColor = new PTImage.Color(color.intValue());
                }
            }
        }
        // Argument order is title background, selection image, overlay color.
        PTOverlaysStyle overlaysStyle = new PTOverlaysStyle(titleBg, selectionImg, overlayColor);

        // The capture button is converted and its background used as the capture icon.
        FanCamTemplateCapture capture = type.getCapture();
        PTImage captureButtonIcon = null;
        if (capture != null) {
            Button captureBtn = capture.getCaptureBtn();
            if (captureBtn != null) {
                PTButton button = captureBtn.toPTButton();
                if (button != null) {
                    captureButtonIcon = button.getBackground();
                }
            }
        }

        // The highlighted icon is also taken from the capture button's background, the same source
        // as the normal icon.
        capture = type.getCapture();
        PTImage captureButtonHighlightedIcon = null;
        if (capture != null) {
            Button captureBtn = capture.getCaptureBtn();
            if (captureBtn != null) {
                PTButton button = captureBtn.toPTButton();
                if (button != null) {
                    captureButtonHighlightedIcon = button.getBackground();
                }
            }
        }

        // The photo detail background becomes the last camera style argument.
        FanCamTemplatePhotoDetail photoDetail = type.getPhotoDetail();
        PTImage photoDetailBg = null;
        if (photoDetail != null) {
            Asset background = photoDetail.getBackground();
            if (background != null) {
                photoDetailBg = background.toPTImage();
            }
        }

        // Only positions two, four and nine receive values, the two capture icons and the photo
        // detail background; the other six are passed null.
        PTCameraStyle cameraStyle = PTCameraStyle.Companion.invoke(null, captureButtonIcon, null,
                captureButtonHighlightedIcon, null, null, null, null, photoDetailBg);
        return new PTFanCamStyle(overlaysStyle, cameraStyle);
    }
}
