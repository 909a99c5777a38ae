// Stand-in for the PDF viewer's PDFView: a plain View that keeps the file it is given and renders nothing; load() only checks the PDF header and reports other files to the error listener.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Nothing is decoded or drawn; the library's PDFView renders the pages, while this stub only
 * checks that the file opens and starts with the PDF header.
 */
public class PDFView extends View {
    private File loadedFile;
    private boolean swipeVertical;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The file of the last document that loaded, or null. */
    public File getLoadedFile() {
        return loadedFile;
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    public class Configurator {
        private final File file;
        private boolean vertical;
        private OnErrorListener onErrorListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator swipeVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        /** Opens the document; an unreadable or non-PDF file is reported to the error listener on the main thread. */
        public void load() {
            // The swipe direction is applied even when the check below fails, and the check runs
            // on the calling thread rather than in the background.
            swipeVertical = vertical;
            try {
                checkHeader(file);
                loadedFile = file;
            } catch (final IOException e) {
                loadedFile = null;
                // With no error listener a failure is dropped silently.
                if (onErrorListener != null) {
                    final OnErrorListener listener = onErrorListener;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }
    }

    private static void checkHeader(File file) throws IOException {
        byte[] head = new byte[5];
        InputStream in = new FileInputStream(file);
        try {
            int n = 0;
            while (n < head.length) {
                int r = in.read(head, n, head.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            if (n < head.length || !new String(head, "US-ASCII").equals("%PDF-")) {
                throw new IOException("not a PDF document: " + file);
            }
        } finally {
            in.close();
        }
    }
}
