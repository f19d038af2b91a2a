/*
 * Turns the external EventPassTemplate model into a PTEventPassTemplate by converting each
 * optional asset or button it carries. When the model lacks a background or pass frame, two
 * bundled images are used instead, while the scanner buttons and scanner frame stay null. The code
 * type is set to QR whatever the model holds. EventPassLoaderFactory builds a new one of these
 * each time it is asked for a template loader.
 */
package com.telrenia.eventpass.preload;

import com.telrenia.g.eventpass.BadgeResources;
import com.telrenia.module.eventpass.models.CodeType;
import com.telrenia.module.eventpass.models.EventPassTemplate;
import com.telrenia.module.eventpass.models.EventPassTemplatePass;
import com.telrenia.module.eventpass.models.EventPassTemplateScanner;
import com.telrenia.module.eventpass.models.PTEventPassTemplate;
import com.telrenia.module.ptcore.api.loader.TemplateConversionLoader;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.api.types.raw.Asset;
import com.telrenia.module.ptcore.api.types.raw.Button;
import com.telrenia.module.ptcore.models.PTButton;
import com.telrenia.module.ptcore.models.PTImage;

public final class EventPassTemplateConverter extends TemplateConversionLoader<EventPassTemplate, PTEventPassTemplate> {

    /**
     * Created once per converter and reused as the fallback for every conversion, so all templates
     * missing a background share this one object.
     */
    private final PTImage.Local backgroundImage = new PTImage.Local(BadgeResources.badgeqr_bg);

    private final PTImage.Local frameImage = new PTImage.Local(BadgeResources.badgeqr_frame);

    /**
     * Gives the base loader the external model class along with the fetcher.
     */
    public EventPassTemplateConverter(IJsonConfigFetcher configFetcher) {
        super(EventPassTemplate.class, configFetcher);
    }

    @Override
    public PTEventPassTemplate toInternalType(EventPassTemplate externalModel) {
        // A null pass or a null background asset leaves background null, and the check below also
        // catches toPTImage() returning null, so each of these routes ends at the bundled image.
        EventPassTemplatePass pass = externalModel.getPass();
        PTImage background = null;

        if (pass != null) {
            Asset backgroundAsset = pass.getBackground();
            if (backgroundAsset != null) {
                background = backgroundAsset.toPTImage();
            }
        }

        if (background == null) {
            background = backgroundImage;
        }

        EventPassTemplatePass pass2 = externalModel.getPass();
        PTImage frame2 = null;

        if (pass2 != null) {
            Asset frameAsset = pass2.getPassFrame();
            if (frameAsset != null) {
                frame2 = frameAsset.toPTImage();
            }
        }

        if (frame2 == null) {
            frame2 = frameImage;
        }

        // Unlike the two images above, these get no fallback and reach the scanner template as
        // null when absent.
        PTButton passBtn = null;
        PTButton flashBtn = null;
        PTImage scannerFrame = null;
        EventPassTemplatePass pass3 = externalModel.getPass();

        if (pass3 != null) {
            Button scannerBtnAsset = pass3.getScannerBtn();
            if (scannerBtnAsset != null) {
                passBtn = scannerBtnAsset.toPTButton();
            }
        }

        EventPassTemplateScanner scannerTemplate = externalModel.getScanner();
        if (scannerTemplate != null) {
            Button flashBtnAsset = scannerTemplate.getFlashBtn();
            if (flashBtnAsset != null) {
                flashBtn = flashBtnAsset.toPTButton();
            }
        }

        // Always QR; nothing in the external model is read to choose it.
        CodeType codeType = CodeType.QR;

        EventPassTemplateScanner scanner2 = externalModel.getScanner();
        if (scanner2 != null) {
            Asset scannerFrameAsset = scanner2.getScannerFrame();
            if (scannerFrameAsset != null) {
                scannerFrame = scannerFrameAsset.toPTImage();
            }
        }

        PTEventPassTemplate.PTScannerTemplate scannerTemplate2 = new PTEventPassTemplate.PTScannerTemplate(
                passBtn,
                flashBtn,
                codeType,
                scannerFrame,
                true
        );

        return new PTEventPassTemplate(background, frame2, true, scannerTemplate2);
    }
}
