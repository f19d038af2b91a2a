/*
 * Downloads each downloadable map as a zip, unpacks it into a temporary folder, then moves that
 * folder to a waiting-for-merge location. MapManager supplies the map ids and records a sync
 * state: 1 while running, 0 when done or when there is nothing to fetch, and 2 on failure. A
 * failure while downloading or unpacking stops the loop, removes the folder being written and
 * leaves later maps unfetched. The manager is flushed only after the move step has been attempted.
 */
package com.allevan.android.goevent.goframework.map;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;

import com.allevan.android.goevent.goframework.binding.AppStorage;
import com.allevan.android.goevent.goframework.manager.map.MapManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MapSyncingService extends IntentService {

    private static final String TAG = MapSyncingService.class.getSimpleName();

	public MapSyncingService() {
        super(TAG);
    }

	@Override
	protected void onHandleIntent(final Intent intent) {
		// Lowers the priority of the IntentService worker thread so the long download does not
		// compete with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		syncMaps();
	}

    private void syncMaps() {

		MapManager mapManager = MapManager.getInstance(this);
		mapManager.setSyncState(1);

		String pathToTempFolder = null;
		byte[] buff = null;

        try {

			pathToTempFolder = AppStorage.getTempMapPath(MapSyncingService.this);

			// The temp folder is emptied before downloading, so files from an earlier failed run
			// are never moved into the merge folder.
			AppStorage.deleteRecursively(new File(pathToTempFolder));

			buff = new byte[1024];
			final ArrayList<Integer> mapIds = mapManager.getDownloadableMapIds();

			// With no ids there is nothing to download, so the state returns to 0 and neither the
			// move nor the flush runs.
			if (mapIds.size() == 0) {
			    mapManager.setSyncState(0);
			    return;
            }

			InputStream in = null;
			OutputStream out = null;
			ZipInputStream zin = null;
			HttpURLConnection connection = null;
			ZipEntry zipEntry = null;

			for (Integer mapId : mapIds) {

                try {
					// Locale.US keeps the id formatted with ASCII digits, so the address stays
					// valid on any device locale.
					final String url = String.format(
							Locale.US,
							"https://goevent.s3.amazonaws.com/signalfestival/2020/maps/map-%d.zip",
							mapId);
					connection = (HttpURLConnection)new URL(url).openConnection();
					connection.setUseCaches(false);
                    in = connection.getInputStream();

                    zin = new ZipInputStream(in);
                    zipEntry = zin.getNextEntry();
                    while (zipEntry != null) {
                        String entryName = zipEntry.getName();

                        // A thumbnail entry marks a map folder, so any existing copy of that
                        // folder is deleted before the new contents are unpacked. The thumbnail
                        // itself is then extracted, because mkdirs below recreates its parent.
                        if(entryName.endsWith("thumbnail.png") && isInsideFolder(pathToTempFolder, entryName)) {
                            final File lastFolderDeleted = new File(pathToTempFolder + File.separator + entryName).getParentFile();
                            if(lastFolderDeleted.exists()) {
                                AppStorage.deleteTree(lastFolderDeleted, true);
                            }
                        }

                        // Entries whose names begin with "__" or "." are skipped. isInsideFolder
                        // drops names such as "../x" that resolve outside the temp folder, so
                        // nothing is written beyond it.
                        if(!entryName.startsWith("__") && !entryName.startsWith(".") && isInsideFolder(pathToTempFolder, entryName)) {

                            if (!zipEntry.isDirectory()) {
                            	
                            	File currFile = new File(pathToTempFolder + File.separator + entryName);

	                            File parent = currFile.getParentFile();
                            	if(parent != null) {parent.mkdirs();}

	                            // Any existing file is removed so the entry's bytes fully replace
	                            // it.
	                            if(currFile.exists()) {currFile.delete();}
                            	
                            	out = new BufferedOutputStream(new FileOutputStream(currFile), 8192);

                                int n;
                                // The loop copies the current entry until read returns -1 at the
                                // end of that entry, reusing the shared 1 KB buffer.
                                while ((n = zin.read(buff)) >= 0) {
                                    out.write(buff, 0, n);
                                }
                                out.close();
                            
                            }
                            else {
                            	
	                            File currFile = new File(pathToTempFolder + File.separator + entryName);
	                            // A "tiles/" directory entry clears old tiles for the map, and the
	                            // following check recreates the folder empty.
	                            if(entryName.endsWith("tiles/") && currFile.exists()) { //delete old tiles for this map, if exist
	                            	AppStorage.deleteRecursively(currFile);
	                            } 
	                            
	                            if(!currFile.exists()) { 
	                            	currFile.mkdir();
	                            }
                            	
                            }
                            
                        }
                            
                        zin.closeEntry();
                        zipEntry = zin.getNextEntry();
                    }
                    zin.closeEntry();
                    zin.close();
                    in.close();

                } 
				catch (Exception e) {
                	// Deletes the parent folder of the entry that was in progress, so a
                	// half-unpacked map is not moved later. The exception is then rethrown to the
                	// outer handler, which ends the whole sync.
                	if(zipEntry != null && zipEntry.getName() != null && isInsideFolder(pathToTempFolder, zipEntry.getName())) {
                		final File lastFolderDeleted = new File(pathToTempFolder + File.separator + zipEntry.getName()).getParentFile();
						if(lastFolderDeleted.exists()) {
							AppStorage.deleteTree(lastFolderDeleted, true);
						}
                	}
                    //we failed to successfully complete
                    mapManager.setSyncState(2);
                    throw e;
                }
                finally {
					// Each close is wrapped on its own and swallows NullPointerException too,
					// because any stream can still be null when an earlier step failed.
					try { zin.closeEntry(); zin.close(); } catch (IOException | NullPointerException e) { }
                    try { in.close(); } catch (IOException | NullPointerException e) { }
                    try { out.close(); } catch (IOException | NullPointerException e) { }
                    if(connection != null) {
						// getErrorStream may return null when the server sent no error body; the
						// NPE catch absorbs that case.
						try { connection.getInputStream().close(); } catch (IOException | NullPointerException e) {}
						try { connection.getErrorStream().close(); } catch (IOException | NullPointerException e) {}
						connection.disconnect();
					}
                }
                
            }

        } 
        catch (Exception ex) {
        	mapManager.setSyncState(2);
        	return;
        }

		// Download complete.
		long endingTime = System.currentTimeMillis();

		try {
			final String pathToTempMapsFolder = AppStorage.getTempMapPath(MapSyncingService.this);
			final String pathToMergeFolder = AppStorage.getWaitingForMergePath(MapSyncingService.this);
            // The whole temp tree is moved at once, so the merge folder only receives a download
            // that finished without failure.
            AppStorage.moveDirectory(new File(pathToTempMapsFolder), new File(pathToMergeFolder));                          
            AppStorage.deleteRecursively(new File(AppStorage.getTempMapPath(MapSyncingService.this))); //delete leftover tmp folder, if any                               
            mapManager.setSyncState(0);

        }
        catch (Exception e) {
        	
        	//delete leftover tmp folder, if any
            AppStorage.deleteRecursively(new File(AppStorage.getTempMapPath(MapSyncingService.this)));
            // If the move fails, the temp folder is still removed and the state is set to 2.
            mapManager.setSyncState(2);
            
        }
		finally {
        	//flush in every case
			MapManager.getInstance(MapSyncingService.this).flush(MapSyncingService.this);
        }

    }

    // True when the zip entry resolves to a path inside the given folder
    private static boolean isInsideFolder(String folder, String entryName) throws IOException {
        // Canonical paths resolve ".." and symbolic links before the prefix test. The appended
        // separator stops a sibling such as "maps2" from matching the folder "maps".
        String folderPath = new File(folder).getCanonicalPath();
        String entryPath = new File(folder + File.separator + entryName).getCanonicalPath();
        return entryPath.startsWith(folderPath + File.separator);
    }

}
