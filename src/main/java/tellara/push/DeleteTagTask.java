/*
 * Removes a tag through the agent's tag manager in the background, then logs the tag followed by
 * Success or Fail on the UI thread.
 */
package tellara.push;

import android.os.AsyncTask;
import android.util.Log;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class DeleteTagTask extends AsyncTask<Void, Void, String> {
    String tag;
    String[] tags;

	private PushAgent pushAgent;
    public  DeleteTagTask(PushAgent pushAgent, String tag){
        this.tag = tag;
        this.tags = this.tag.split(",");
        this.pushAgent  = pushAgent;
    }

	@Override
	protected String doInBackground(Void... params) {

        // Defaults to Success, so the result is Fail only when the tag-manager call throws; that
        // call's return value is never inspected.
        String result = "Success";
        List<String> all = new ArrayList<String>();
        try
        {
            pushAgent.getTagManager().b(tag);
        }catch (Exception e)
        {
            result = "Fail";
            e.printStackTrace();
        }

        return  result;

    }

	 @Override  
     protected void onPostExecute(String result) {
		logDeleteResult(result);
     }

    protected void logDeleteResult(String result) {
       Log.d("--------友盟addTag---------", "["+ tag +"]" + result);
    }


}
