/*
 * Converts a parsed scan-to-win template into its internal model by turning the loading, winner
 * and loser assets into media objects. The constructor hands the template class and the JSON
 * fetcher to TemplateConversionLoader, and this class overrides only the conversion step.
 */
package com.telrenia.module.scantowin.api;

import com.telrenia.module.ptcore.api.loader.TemplateConversionLoader;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.api.types.raw.Asset;
import com.telrenia.module.ptcore.models.PTImage;
import com.telrenia.module.ptcore.models.PTMedia;
import com.telrenia.module.scantowin.models.PTScanToWin;
import com.telrenia.module.scantowin.models.ScanToWinTemplate;

public final class ScanToWinFetcher extends TemplateConversionLoader<ScanToWinTemplate, PTScanToWin> {

    /**
     * One instance is reused for every slot whose asset is absent or cannot be converted, so the
     * fallback slots share the same object.
     */
    private final PTMedia fallbackMedia = new PTMedia(new PTImage.Color(-65536));

    public ScanToWinFetcher(IJsonConfigFetcher fetcher) {
        super(ScanToWinTemplate.class, fetcher);
    }

    @Override
    public PTScanToWin toInternalType(ScanToWinTemplate template) {
        PTMedia loadingMedia;
        Asset loadingAsset = template.getLoadingAsset();
        // The assignment inside the condition runs only when the asset is non-null. Both a null
        // asset and a null toPTMedia() result fall back, and the winner and loser blocks below
        // follow the same pattern.
        if (loadingAsset == null || (loadingMedia = loadingAsset.toPTMedia()) == null) {
            loadingMedia = fallbackMedia;
        }
        PTMedia winnerMedia;
        Asset winnerAsset = template.getWinnerAsset();
        if (winnerAsset == null || (winnerMedia = winnerAsset.toPTMedia()) == null) {
            winnerMedia = fallbackMedia;
        }
        PTMedia loserMedia;
        Asset loserAsset = template.getLoserAsset();
        if (loserAsset == null || (loserMedia = loserAsset.toPTMedia()) == null) {
            loserMedia = fallbackMedia;
        }
        return new PTScanToWin(loadingMedia, winnerMedia, loserMedia);
    }
}
