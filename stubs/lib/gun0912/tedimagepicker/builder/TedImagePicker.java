// Stand-in for TedImagePicker (its served build needs databinding artifacts no registry here has): picks one image through Android's own picker.
package gun0912.tedimagepicker.builder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class TedImagePicker {
    public interface OnSelectedListener {
        void onSelected(Uri uri);
    }

    public interface OnErrorListener {
        void onError(Throwable throwable);
    }

    private TedImagePicker() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * The look settings (title, camera tile, back button, button colours and text) styled the
     * library's own gallery screen; Android's picker has its own look, so they are accepted and
     * not used.
     */
    public static final class Builder {
        private final Context context;
        private OnErrorListener errorListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            return this;
        }

        public Builder showCameraTile(boolean show) {
            return this;
        }

        public Builder backButton(int drawableRes) {
            return this;
        }

        public Builder buttonBackground(int drawableRes) {
            return this;
        }

        public Builder buttonTextColor(int colorRes) {
            return this;
        }

        public Builder buttonText(String text) {
            return this;
        }

        public Builder errorListener(OnErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        /** Opens the picker; the picked image's Uri goes to the listener, a cancel sends nothing. */
        public void start(OnSelectedListener selectedListener) {
            ImagePickActivity.pending(selectedListener, errorListener);
            Intent intent = new Intent(context, ImagePickActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
