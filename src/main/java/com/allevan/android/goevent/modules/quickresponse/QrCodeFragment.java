/*
 * Shows a web page in a WebView next to a button that scans a QR code and opens the scanned link.
 * onCreateView inflates the layout and hands the WebView to the base fragment through setWebView.
 * It then sets the stateful view's loading text, styles the scan button from ThemeManager,
 * ImageLoader and TextManager, and finally asks WebContentLoader to load a page named by a
 * TextManager text. A click requests camera permission, and inside the permission callback a
 * back-camera check either starts CaptureActivity for a result or shows an alert. onActivityResult
 * reads the scanned text and either opens it as a link or shows an error dialog.
 */
package com.allevan.android.goevent.modules.quickresponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.allevan.android.goevent.gcframework.util.CameraUtils;
import com.allevan.android.goevent.gcframework.util.DialogHelper;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.util.WebContentLoader;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.binding.LinkOpener;
import com.allevan.android.goevent.goframework.binding.PermissionManager;
import com.allevan.android.goevent.goframework.manager.ImageLoader;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.manager.ThemeManager;
import com.allevan.android.goevent.goframework.web.WebViewFragment;
import com.allevan.signalfestival.R;

public class QrCodeFragment extends WebViewFragment {

    /**
     * Shared by both failure paths in onActivityResult: scanned text that is not a web link, and
     * an exception while opening the link.
     */
    private void showScanError() {
        TextManager textManager = TextManager.getInstance(getContext());
        DialogHelper.showError(getContext(), textManager.getText(103702), "ERROR_DEFAULT");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used to start CaptureActivity, and a result other than
        // RESULT_OK is ignored without any message.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String contents = data.getStringExtra("SCAN_RESULT");
            String format = data.getStringExtra("SCAN_RESULT_FORMAT");

            // Only text starting with http: or https: is opened, and the check is case-sensitive.
            // Text beginning https: is opened, while text beginning HTTP: or plain text such as
            // ABC123 ends in the error dialog.
            if( contents.startsWith("http:") || contents.startsWith("https:") ){
                // Any exception thrown while opening the link becomes the same error dialog
                // instead of reaching the caller.
                try{
                    LinkOpener linkOpener = new LinkOpener();
                    linkOpener.openLinkInActivity(getContext(), this, contents);
                }catch (Exception e) {
                    showScanError();
                }
            }else{
                showScanError();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nowhere to attach the layout, so no view is built and no
        // page load is started.
        if (container == null) {
            return null;
        }

        View root = inflater.inflate(R.layout.qrcode, container, false);

        final StatefulView sv = (StatefulView) root.findViewById(R.id.stateful_view);

        WebView webView = (WebView) root.findViewById(R.id.web_view);
        setWebView(webView); // the page prepared is shown in it (onWebContentPrepared)

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The WebView starts hidden while the stateful view is given its loading text.
        webView.setVisibility(View.GONE);
        webView.setBackgroundColor(ThemeManager.getInstance(getContext()).getColorValue("application_general_background"));
        webView.setWebViewClient(new LocalContentWebClient());

        TextManager textManager = TextManager.getInstance(getContext());
        sv.setLoadingText(textManager.getText(110));
        sv.setState(669);

        Button scanButton = (Button) root.findViewById(R.id.btn_qrcode_scan);

        scanButton.setCompoundDrawablesWithIntrinsicBounds(ImageLoader.getInstance(getContext()).getCachedDrawable("qrcode_scan"), null, null, null);
        scanButton.setTextColor(ThemeManager.getInstance(getContext()).getButtonTextColors());
        ViewUtils.setBackground(scanButton, ThemeManager.getInstance(getContext()).getButtonBackgroundForFlag(true));
        scanButton.setText(textManager.getText(103700));
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera check and scanner launch run inside the permission callback, not
                // directly on click, so they happen only when PermissionManager calls
                // onRequestPermissions.
                PermissionManager.from(getActivity())
                        .request(new PermissionManager.RationaleCallback(PermissionManager.PermissionType.CAMERA) {
                            @Override
                            public void onRequestPermissions() {
                                // Devices without a back-facing camera never start the scanner.
                                // They get a non-cancelable alert whose single neutral button only
                                // dismisses it.
                                if (CameraUtils.hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                                    try {
                                        Intent zxingIntent = new Intent(getActivity(), CaptureActivity.class);
                                        // Asks the scanner for QR codes, and the scanned text
                                        // comes back to onActivityResult under SCAN_RESULT.
                                        zxingIntent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                                        startActivityForResult(zxingIntent, 0);
                                    }catch (ActivityNotFoundException anfe){}
                                } else {
                                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    };
                                    TextManager textManager =
                                            TextManager.getInstance(getActivity());
                                    new AlertDialog.Builder(getActivity())
                                            .setCancelable(false)
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setTitle(textManager.getText(112))
                                            .setMessage(textManager.getText(106105))
                                            .setNeutralButton(textManager.getText(100), listener)
                                            .show();
                                }
                            }
                        });
            }
        });


        // Loading starts last, after setWebView has registered the WebView, so the prepared page
        // has a view to be shown in.
        WebContentLoader.loadPage(getContext(), textManager.getText(103701), this);

        return root;
    }
}
