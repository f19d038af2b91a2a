/*
 * Shows one badge in a modal dialog without a title. It loads the earned or unearned image, then
 * sets the name and description. Each color and the button style are applied only when given. The
 * OK button is the only way to close the dialog.
 */
package com.telrenia.module.ptbadges.ui.ptbadge;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenia.module.ptbadges.R;
import com.telrenia.module.ptbadges.types.PTBadge;
import com.telrenia.module.ptcore.media.MediaLoader;
import com.telrenia.module.ptcore.media.Target;
import com.telrenia.module.ptcore.models.PTButton;

public class BadgeDetailDialog {

    public void showDialog(Activity activity, final MediaLoader mediaLoader, PTBadge nodeElement, Integer titleColor, Integer descriptionColor, Integer bgColor, PTButton btn) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel turned off, back and outside taps do not close the dialog, so it stays until
        // the OK click dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.ptbadge_details_dialog);

        RelativeLayout linearLayout = (RelativeLayout) dialog.findViewById(R.id.cidLayout);
        // A null color leaves the layout's own background, and the same holds for the title and
        // description colors below.
        if (bgColor != null) {
            linearLayout.setBackgroundColor(bgColor);
        }


        ImageView imageView = (ImageView) dialog.findViewById(R.id.cdimageView);


        // isEarned alone picks which of the two image URLs is loaded into the same image view.
        if (nodeElement.isEarned()) {
            mediaLoader.load(nodeElement.getEarnedImageUrl(), new Target.ImageViewTarget(imageView), null, null, null).start();
        } else {
            mediaLoader.load(nodeElement.getUnearnedImageUrl(), new Target.ImageViewTarget(imageView), null, null, null).start();
        }


        TextView textViewTitle = (TextView) dialog.findViewById(R.id.text_title);
        textViewTitle.setText(nodeElement.getName());

        if (titleColor != null)
            textViewTitle.setTextColor(titleColor);

        TextView textViewDesc = (TextView) dialog.findViewById(R.id.text_dialog);
        textViewDesc.setText(nodeElement.getDescription());

        if (descriptionColor != null)
            textViewDesc.setTextColor(descriptionColor);

        Button okbutton = (Button) dialog.findViewById(R.id.btn_dialog);
        // When btn is null the layout's button is kept as it is, but the dismiss click listener is
        // still attached below, so the dialog can always be closed.
        if (btn != null)
            btn.applyTo(okbutton);

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
