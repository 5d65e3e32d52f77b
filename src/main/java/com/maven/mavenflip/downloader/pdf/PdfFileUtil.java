/*
 * Downloads a PDF from a URL into app storage and reports the saved path, or a failure, to a
 * delegate. The public downloadPdf stores the request in instance fields and returns a Runnable
 * for the caller to run; the private downloadPdf reads those fields when it runs. The file name is
 * the last path segment of the URL. Permanent copies go in a folder per edition under the external
 * downloads directory, and temporary ones go in the cache directory. A file already on disk is
 * reported without being downloaded again, and static helpers compute the same paths to check for
 * or delete a saved copy.
 */
package com.maven.mavenflip.downloader.pdf;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.common.util.IOUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PdfFileUtil {
    private String edition;
    private String uri;
    private Context context = null;
    private DownloadPdfDelegate downloadPdfDelegate = null;
    private Boolean isTemp;

    public interface DownloadPdfDelegate{
        void Downloaded(String path);
        void DownloadError();
    }

    /**
     * The Runnable reads the instance fields only when it runs, so calling this again on the same
     * object before then changes what the earlier Runnable downloads.
     */
    public Runnable downloadPdf(Context context, String url, DownloadPdfDelegate downloadPdfDelegate, String edition, Boolean temp) {
        this.edition = edition;
        this.uri = url;
        this.context = context;
        this.isTemp = temp;
        this.downloadPdfDelegate = downloadPdfDelegate;
        return new Runnable() {
            @Override
            public void run() {
                downloadPdf();
            }
        };
    }

    /**
     * String.split drops trailing empty strings, so "a/b/ed12.pdf" gives "ed12.pdf" and "a/b/"
     * gives "b"; a URL with no slash is returned whole.
     */
    public static String extractFileName(String url){
        String[] parts = url.split("/");
        return parts[parts.length-1];
    }
    /**
     * Creates the downloads directory and the edition folder on each call, so even a plain lookup
     * such as hasCompatibility has this side effect; the results of mkdirs are not checked.
     */
    public static String getPdfPath(Context context, String url, String folderName) {
        String fileName = extractFileName(url);
        final File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+"/"+folderName);
        if(dir.getParentFile().exists()==false){
            dir.getParentFile().mkdirs();
        }
        //CREATE THE EDITION FOLDER IF IT IS MISSING
        if(dir.exists()==false){
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * No folder is made here, and the same URL always maps to the same cache file whatever the
     * edition.
     */
    public static String getPdfPathTemporary(Context context, String url) {
        String fileName = extractFileName(url);
        return context.getCacheDir() + File.separator + fileName;
    }

    private void downloadPdf() {
        // The "-" placeholder only matters if computing the path throws; out is still null in that
        // case, so the finally block never deletes a file named "-".
        String destination="-";
        FileOutputStream out=null;
        InputStream inputStream=null;
        try{
            if (!this.isTemp) {
                destination = getPdfPath(this.context, this.uri, this.edition);
            }else{
                destination = getPdfPathTemporary(this.context, this.uri);
            }
            final File file = new File(destination);

            // An existing file counts as complete, because a write that fails partway is deleted
            // in the finally block.
            if (!file.exists()) {
                Log.d("Debug", "downloadPdf::Baixando " + destination);
                final URL url =new URL(uri );
                inputStream = url.openStream();
                final DataInputStream dataInputStream = new DataInputStream(inputStream);
                final byte[] buffer = new byte[1024];
                int length;
                out = new FileOutputStream(new File(destination));
                // read returns -1 at end of stream, so the loop copies up to 1024 bytes at a time
                // until the source is exhausted.
                while ((length = dataInputStream.read(buffer))>0) {
                    out.write(buffer, 0, length);
                }
                out.flush();
                out.close();
                out=null;
            }else{
                Log.d("Debug", "downloadPdf::Sem Download ");
            }

            // Also called when the file was already present, so the delegate cannot tell a fresh
            // download from a cached one.
            if(this.downloadPdfDelegate!=null){
                this.downloadPdfDelegate.Downloaded(destination);
            }
        }catch (IOException ex){
            if(this.downloadPdfDelegate!=null){
                this.downloadPdfDelegate.DownloadError();
            }
            Log.e("Debug", "DownloadPdfPageIOError::"+ex.getMessage());
        }catch (Exception ex){
            if(this.downloadPdfDelegate!=null){
                this.downloadPdfDelegate.DownloadError();
            }
            Log.e("Debug", "DownloadPdfPageError::"+ex.getMessage());
        }finally {
            // On success out is already closed and cleared; if an exception came while writing,
            // the partial file is closed and deleted so that a later call fetches it again.
            if(out!=null) {
                IOUtils.closeQuietly(out);
                new File(destination).delete();
            }
            if(inputStream!=null) {
                IOUtils.closeQuietly(inputStream);
            }
        }
    }

    /**
     * True only if the permanent copy for this edition folder exists; temporary copies in the
     * cache are not checked.
     */
    public static boolean hasCompatibility(Context context, String url, String folderName) {
        String destination = getPdfPath(context, url, folderName);
        final File file = new File(destination);
        return file.exists();
    }

    /**
     * Returns true whether or not a file was there and whatever File.delete reports; false is
     * returned only when an exception is thrown.
     */
    public static boolean delete(Context context, String url , String folderName) {
        String destination = getPdfPath(context, url, folderName);
        try {
            final File file = new File(destination);
            if(file.exists()) {
                file.delete();
                Log.d("Debug", "PdfFileUtil::DELETED " + destination);
            }
            return true;
        }catch(Exception ex){
            Log.d("Debug", "PdfFileUtil::delete::error::" + ex.getMessage());
        }
        return  false;
    }
}
