/*
 * Hosts a WebView that loads the "url" argument and answers the page's file inputs. A file request
 * is kept in filePathCallback while the upload sheet is shown. The chosen entry builds a content
 * or camera intent, and its result, or a cancel, goes through answerPage back to the page, which
 * then clears the callback. cameraUri carries the capture target from onUploadClick to
 * onActivityResult.
 */
package com.obdara.app.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.io.File;

import app.dialog.UploadDialog;
import share.ShareHelper;

/**
 * A WebView showing the page in the argument "url". The page's file input opens the upload sheet.
 */
public class WebFragment extends Fragment implements UploadDialog.UploadListener, DialogInterface.OnCancelListener {
    private static final int REQUEST_UPLOAD = 110;
    private WebView webView;
    private ValueCallback<Uri[]> filePathCallback;
    private Uri cameraUri;

    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than inflated; webView stays null until this runs, so getUrl must
        // not be called earlier.
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning true takes over the request: the page waits until this callback gets a
                // value, so every path must end in answerPage.
                filePathCallback = callback;
                new UploadDialog(getContext()).showFor(WebFragment.this);
                return true;
            }
        });
        // The fragment must be created through newInstance, which puts the url this line reads.
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    /**
     * The page shown now.
     */
    public String getUrl() {
        return webView.getUrl();
    }

    /**
     * 0 picture, 1 video, 2 camera, 3 file.
     */
    @Override
    public void onUploadClick(int index) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (index == 0) {
            intent.setType("image/*");
        } else if (index == 1) {
            intent.setType("video/*");
        } else if (index == 2) {
            // The camera case swaps in a capture intent writing to camera.jpg in the app's
            // external files directory, so each capture overwrites the previous one.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraUri = ShareHelper.getFileUri(getContext(), new File(getContext().getExternalFilesDir(null), "camera.jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Index 3, and any other index not handled above, accepts any file type.
            intent.setType("*/*");
        }
        startActivityForResult(intent, REQUEST_UPLOAD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPLOAD) {
            Uri uri = null;
            if (resultCode == Activity.RESULT_OK) {
                // A returned data URI wins; a capture that returns none falls back to cameraUri,
                // where the photo was written. On any other result code uri stays null.
                uri = data != null && data.getData() != null ? data.getData() : cameraUri;
            }
            answerPage(uri);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        answerPage(null);
    }

    /**
     * Hands the picked file, or null, back to the page's file input.
     */
    private void answerPage(Uri uri) {
        // Null tells the page nothing was picked; clearing the field lets the next request store
        // its own callback.
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        filePathCallback = null;
    }
}
