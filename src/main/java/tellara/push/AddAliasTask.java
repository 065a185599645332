/*
 * Runs one alias registration on the push agent off the main thread: doInBackground calls addAlias
 * with the stored alias and type, and onPostExecute passes the Boolean outcome to logAliasResult
 * on the UI thread. Any exception is caught and leaves the outcome false, so only a successful
 * call produces a debug log line.
 */
package tellara.push;

import android.os.AsyncTask;
import android.util.Log;

import com.umeng.message.PushAgent;

class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
    String alias;
    String aliasType;

    private PushAgent pushAgent;

    public AddAliasTask(PushAgent pushAgent, String alias, String aliasType) {
        this.alias = alias;
        this.aliasType = aliasType;
        this.pushAgent = pushAgent;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Starts false so that a thrown exception gives a failed result instead of null.
        Boolean isSuccess = false;
        try {
            isSuccess = pushAgent.addAlias(alias, aliasType);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return isSuccess;
    }


	 @Override  
     protected void onPostExecute(Boolean result) {
		logAliasResult(result);
     }

    protected void logAliasResult(Boolean result) {
        //push: addAlias接口的调用结果，只在成功时输出日志
         if(Boolean.TRUE.equals(result)) {
            StringBuilder builder = new StringBuilder();
            builder.append("[").append(alias).append("][").append(aliasType).append("]").append(result ? "Success" : "Fail");
            Log.d("-------友盟AddAlias-------", builder.toString());
         }
    }

}
