// Stand-in for TedImagePicker's gallery screen: a transparent activity that opens Android's image picker and hands the result to the waiting listener.
package gun0912.tedimagepicker.builder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

public class ImagePickActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    private static TedImagePicker.OnSelectedListener selectedListener;
    private static TedImagePicker.OnErrorListener errorListener;

    static void pending(TedImagePicker.OnSelectedListener selected, TedImagePicker.OnErrorListener error) {
        selectedListener = selected;
        errorListener = error;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
            pending(null, null);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        TedImagePicker.OnSelectedListener listener = selectedListener;
        pending(null, null);
        if (resultCode == RESULT_OK && data != null && data.getData() != null && listener != null) {
            listener.onSelected(data.getData());
        }
        finish();
    }
}
