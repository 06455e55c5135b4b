/*
 * Builds an alert dialog for naming an effect preset and choosing its icon from a row of children
 * in iconContainer. The code treats child 0 as the custom-image slot (iconView), and the four
 * built-in icons are appended after it. selectedIndex tracks the selected child, with -1 meaning
 * none, and setSelectedIndex keeps it in step with each child's selected state. showPreset fills
 * in the name and icon before showing the dialog. onImageSelected passes a picked image to
 * ImageUploader, and onPickResult puts the result into the custom slot and selects it. Every exit
 * path of both image callbacks dismisses the progress helper when one is set.
 */
package app.audio.ui;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.datastorage.DispatchingLambda;

import billing.AckCallback;
import download.ImageUploader;
import app.preset.data.FxConstants;
import app.soundfx.model.EffectPreset;
import app.preset.data.ImageLoaderHolder;
import kotlin.text.StringsKt;
import v4.DensityUtils;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.R;
import pelmeto.musicmaker.audioeditor.djmix.evnotec.page.BaseActivity;

public final class PresetDialog extends DensityUtils {
    public final AppCompatActivity activity;
    public final ActivityResultLauncher cropImageLauncher;
    public final ActivityResultLauncher pickImageLauncher;
    public final AlertDialog dialog;
    public final TextInputLayout nameLayout;
    public final LinearLayout iconContainer;
    public final ImageView iconView;
    /**
     * Index into iconContainer's children, or -1 when nothing is selected.
     */
    public int selectedIndex;
    public Uri imageUri;
    public NameSubmitCallback presetPicker;
    public ProgressDialogHelper callback;
    public Uri croppedUri;
    public final TextInputEditText nameInput;
    public final TextView clearButton;

    /**
     * Returns a fixed title string that overrides the base class method.
     */
    @Override
    public final String getTitle() {
        return "\u97f3\u6548\u9884\u8bbe\u4fdd\u7559";
    }

    /**
     * The three arguments are checked for null before use, and the row of icons is built before
     * the dialog.
     */
    public PresetDialog(BaseActivity activity, ActivityResultLauncher pickImageLauncher, ActivityResultLauncher cropImageLauncher) {
        DensityUtils.checkNotNullParameter(activity, "act");
        DensityUtils.checkNotNullParameter(pickImageLauncher, "pickImageLauncher");
        DensityUtils.checkNotNullParameter(cropImageLauncher, "cropImageLauncher");
        this.activity = activity;
        this.pickImageLauncher = pickImageLauncher;
        this.cropImageLauncher = cropImageLauncher;
        // Starting at -1 keeps the later setSelectedIndex(1) from returning early and from
        // deselecting a child that was never selected.
        this.selectedIndex = -1;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_filter, null, false);
        this.nameInput = contentView.findViewById(R.id.et_content);
        this.nameLayout = contentView.findViewById(R.id.tv_content);
        this.iconContainer = contentView.findViewById(R.id.ll_filter);
        this.iconView = this.iconContainer.findViewById(R.id.iv_download_effect);
        this.nameInput.addTextChangedListener(new FilterTextWatcher(this, 0));
        this.clearButton = contentView.findViewById(R.id.tv_gain_start);

        // Mode 0 listener on the custom slot.
        this.iconView.setOnClickListener(new ActionClickListener(this, 0));
        int itemSize = activity.getResources().getDimensionPixelSize(R.dimen.parameter_view_dimension_2xlg);
        int spacing = activity.getResources().getDimensionPixelSize(R.dimen.parameter_view_dimension_md);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.padding_default);
        // 在构造函数中创建监听器实例
        ActionClickListener onIconClickListener = new ActionClickListener(this, 1);

// 定义默认图标名称
        String[] iconNames = {
                "custom_0",
                "custom_1",
                "custom_2",
                "custom_3"
        };
        FxConstants imageLoader = ImageLoaderHolder.loader;

// 遍历默认图标列表
        for (String name : iconNames) {
            // 创建ImageView并设置属性
            ShapeableImageView iconImageView = new ShapeableImageView(activity);
            // Rounded corners come from the small corner dimension, and the padding below insets
            // the image inside that shape.
            iconImageView.setShapeAppearanceModel(
                    ShapeAppearanceModel.builder()
                            .setAllCorners(CornerFamily.ROUNDED, activity.getResources().getDimensionPixelSize(R.dimen.global_dimension_corner_sm))
                            .build()
            );
            iconImageView.setPadding(padding, padding, padding, padding);

            // 设置布局参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            layoutParams.setMarginEnd(spacing);
            layoutParams.setMarginStart(spacing);

            // 设置标签和点击事件
            iconImageView.setTag(name);
            iconImageView.setOnClickListener(onIconClickListener);

            // 设置前景
            Drawable foregroundDrawable = ResourcesCompat.getDrawable(
                    activity.getResources(),
                    R.drawable.disc_transparent,
                    null);
            // The disc_transparent drawable is drawn over the loaded image as a foreground.
            iconImageView.setForeground(foregroundDrawable);

            // 加载图片
            FxConstants iconLoader = ImageLoaderHolder.loader;
            iconLoader.getClass();
            DensityUtils.checkNotNullParameter(name, "path");
            // The shared loader gets its own prefix and the icon name as the path.
            iconLoader.load((String) iconLoader.prefix, name, (ImageView) iconImageView);

            // 添加到容器
            iconContainer.addView(iconImageView, layoutParams);
        }
       // This must come after the loop, because getChildAt returns null for a missing index and
       // setSelected would then throw.
       this.setSelectedIndex(1);
        // Mode 2 listener on the clear button.
        this.clearButton.setOnClickListener(new ActionClickListener(this, 2));
        dialog = new AlertDialog.Builder(activity).setView(contentView).setTitle(R.string.filter2).create();
    }


    /**
     * Acts only while the dialog is showing and the result code is -1 (Activity.RESULT_OK), using
     * the imageUri field set before the launch.
     */
    public final void onPickResult(ActivityResult result) {
        ImageView icon = this.iconView;
        DensityUtils.checkNotNullParameter(result, "result");
        if (this.dialog.isShowing() && result.getResultCode() == -1) {
            Uri imageUri;
            if ((imageUri = this.imageUri) != null) {
                try {
                    // On success the slot shows the image, keeps its URI string as tag, records it
                    // in croppedUri and becomes selected; an exception leaves the selection
                    // unchanged.
                    icon.setImageURI(imageUri);
                    icon.setTag(imageUri.toString());
                    this.croppedUri = imageUri;
                    this.setSelectedIndex(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppCompatActivity context = this.activity;
                ProgressDialogHelper callback = this.callback;
                if (callback != null) {
                    callback.dismissIfShowing(context);
                }
            }
        }
        // Runs on every path, so the progress helper is closed even when the result is not
        // accepted.
        AppCompatActivity context = this.activity;
        ProgressDialogHelper callback = this.callback;
        if (callback != null) {
            callback.dismissIfShowing(context);
        }
    }

    /**
     * Starts the upload only while the dialog is showing and a URI was given; otherwise it just
     * closes the progress helper.
     */
    public final void onImageSelected(Uri imageUri) {
        if (this.dialog.isShowing() && imageUri != null) {
            ImageUploader uploader = ImageUploader.INSTANCE;
            AckCallback task = new AckCallback(7, this, imageUri);
            DispatchingLambda onDone = new DispatchingLambda(this, 19);
            // The uploader runs the AckCallback task with the DispatchingLambda as its completion,
            // both bound to this dialog.
            uploader.execute(task, onDone);
        } else {
            AppCompatActivity context = this.activity;
            ProgressDialogHelper callback = this.callback;
            if (callback != null) {
                callback.dismissIfShowing(context);
            }
        }
    }

    /**
     * Selecting the current index does nothing, and -1 clears the selection without selecting
     * another child; any other index must be below the child count.
     */
    public final void setSelectedIndex(int newSelectedIndex) {
        final int oldSelectedIndex = this.selectedIndex;

        if (newSelectedIndex == oldSelectedIndex) {
            return;
        }

        // Deselect the old item
        if (oldSelectedIndex != -1) {
            View oldSelectedView = this.iconContainer.getChildAt(oldSelectedIndex);
            oldSelectedView.setSelected(false);
        }

        // Select the new item
        this.selectedIndex = newSelectedIndex;

        if (newSelectedIndex != -1) {
            View newSelectedView = this.iconContainer.getChildAt(newSelectedIndex);
            newSelectedView.setSelected(true);
        }
    }

    /**
     * Does nothing while the dialog is already showing, so reopening it does not overwrite edits
     * in progress.
     */
    public final void showPreset(EffectPreset preset) {
        DensityUtils.checkNotNullParameter(preset, "preset");
        Dialog presetDialog = this.dialog;
        if (!presetDialog.isShowing()) {
            this.nameInput.setText(preset.name);
            String icon = preset.icon;
            DensityUtils.checkNotNullExpressionValue(icon, "getIcon(...)");
            if (StringsKt.startsWith(icon, "file://", false)) {
                this.setSelectedIndex(0);
                FxConstants imageLoader = ImageLoaderHolder.loader;
                String iconPath = preset.icon;
                DensityUtils.checkNotNullExpressionValue(iconPath, "getIcon(...)");
                imageLoader.getClass();
                DensityUtils.checkNotNullParameter(this.iconView, "view");

                // The stored path is loaded into the custom slot and kept as its tag, as an image
                // picked through onPickResult would be.
                imageLoader.load((String) imageLoader.prefix, iconPath, iconView);
                this.iconView.setTag(preset.icon);
            } else {
                int index = 1;
                // The search starts at 1 to skip the custom slot; an icon equal to child 3's tag
                // selects 3, and with no match the selection falls back to 1.
                for (int i = 1; i < this.iconContainer.getChildCount(); i++) {
                    if (icon.equals(this.iconContainer.getChildAt(i).getTag())) {
                        index = i;
                        break;
                    }
                }
                this.setSelectedIndex(index);
            }

            presetDialog.show();
        }
    }
}
