/*
 * Runs on its own thread and reports one outcome string through the shared BlockingQueue: "DONE"
 * or a message starting with "ERROR". A 3000 ms InstallTimeoutTask sets finished and posts a
 * timeout error, which stops the loop at its next check. Every exit path cancels the timer. Each
 * pass unpacks the pak when the extracted folder is missing, or verifies the folder with
 * EngineManager.verifyEngineFiles when it exists, deleting it on failure.
 */
package kr.co.dravibex;

import android.content.Context;
import android.util.Log;

import com.mocoplex.adlib.adrra.trid.TriDBrowser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;

/*
 * Extracts the engine package into the app's files folder and verifies the extracted files,
 * retrying up to three times. The result is reported through the queue.
 */
public final class EngineInstaller extends Thread {
    /**
     * Names the extracted folder tridadrra<version> and sets the upper bound of the old-folder
     * cleanup.
     */
    private int version;
    /**
     * Set by InstallTimeoutTask; the while loop exits once it is true.
     */
    boolean finished;
    final EngineManager manager;
    private Context context;
    private String engineSuffix;
    /**
     * Receives outcome strings both from this thread and from InstallTimeoutTask.
     */
    BlockingQueue<String> queue;

    public EngineInstaller(EngineManager manager, Context context, String engineSuffix, BlockingQueue<String> queue) {
        this.finished = false;
        this.manager = manager;
        this.queue = queue;
        this.context = context;
        this.version = 1127;
        this.engineSuffix = engineSuffix;
    }

    public final void run() {
       
        InstallTimeoutTask timeoutTask = new InstallTimeoutTask(this);
        Timer timer = new Timer();
        // A one-shot deadline 3000 ms after start that covers the whole loop, retries included.
        timer.schedule(timeoutTask, 3000);

        // Counts failed verifications only; at 3, the next pass deletes the pak and reports an
        // error.
        int tryCount = 0;
        while(finished == false){
            
            String extractDir = context.getFilesDir().getAbsolutePath() + "/tridadrra" + version;
            File extractedFile = new File(extractDir);
            com.mocoplex.adlib.platform.c.a();
            String pakDir = com.mocoplex.adlib.platform.c.c(context) + "/engines" + engineSuffix;
            File pakFile = new File(pakDir);
            
            if(tryCount < 3) {
            	
	            // A freshly extracted folder is not verified in the same pass; the next pass finds
	            // it and verifies it.
	            if (!extractedFile.exists()) { // Not Exists
	                if (pakFile.exists()) { // You have PAK file
	                    FileInputStream inputStream = null;
	                    try {
	                        com.mocoplex.adlib.platform.c.a();
	                        inputStream = new FileInputStream(com.mocoplex.adlib.platform.c.c(context) + "/engines" + engineSuffix);
	                        // Extracts into the files folder under "/tridadrra"+version, which is
	                        // the same location as extractDir.
	                        if (TriDBrowser.unzipFile(inputStream, context.getFilesDir().getAbsolutePath(), "/tridadrra" + version)) {
	                        	Log.d("DRAVIBEX","Successed unzip");
	                        } else{
	                        	queue.add("ERROR - Unsuccessed unzip" );
	                        	timer.cancel();
	                        	return;
	                        }
	                        
	                    } catch (FileNotFoundException e) {
	                        e.printStackTrace();
	                        queue.add("ERROR - FileNotFoundException");
	                        timer.cancel();
	                        return;
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        queue.add("ERROR - Unexcepted Exception");
	                        timer.cancel();
	                        return;
	                    } finally {
	                        if (inputStream != null) {
	                            try {
	                                inputStream.close();
	                            } catch (IOException e) {
	                                e.printStackTrace();
	                            }
	                        }
	                    }
	                    
	                } else {
	                	queue.add("ERROR - Engine file is not found Exception");
	                    timer.cancel();
	                    return;
	                }
	            } else { // Extracted engine exists
	                // On failure, the folder is removed, so the next pass unzips again; each retry
	                // is an unzip followed by a verify.
	                if (EngineManager.verifyEngineFiles(extractedFile)) {
	                	Log.d("DRAVIBEX","Successed check");
	                    queue.add("DONE");
	                    timer.cancel();
	                    break;
	                } else {
	                    Log.d("DRAVIBEX","Deleted library");
	                    manager.removeEngineFiles(context);
	                    tryCount++;
	                }
	            }
	            
	            // Remove engines extracted for older versions
	            for(int index = version-1; index >= 1120; index--){
	            	String oldDirPath = context.getFilesDir().getAbsolutePath() + "/tridadrra" + index;
	            	File oldEngineDir = new File(oldDirPath);
	            	
	            	if(oldEngineDir.exists()){
	            		manager.deleteFileTree(oldEngineDir);
	            	}
	            }
            	
            }else{
            	Log.d("DRAVIBEX","Over count ");
            	
            	// Deleting the pak means a later run without a new pak ends with the "Engine file
            	// is not found" error.
            	if(pakFile.exists())
            		manager.deleteFileTree(pakFile);
            	
            	queue.add("ERROR - Engine file is not validated");
            	
            	timer.cancel();
            	return;
            }
            
        }
        // Reached after the DONE break, or after the timeout has set finished.
        timer.cancel();
    }
}
