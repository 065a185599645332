/*
 * Adds one tag through the agent's tag manager in the background unless an identical entry is
 * already present, then logs the tag and the result string on the UI thread. The whole constructor
 * argument is compared and added as a single tag, even if it contains commas.
 */
package tellara.push;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class AddTagTask extends AsyncTask<Void, Void, String> {
    String tag;
    String[] tags;

	private PushAgent pushAgent;
    public  AddTagTask(PushAgent pushAgent, String tag){
        this.tag = tag;
        this.tags = this.tag.split(",");
        this.pushAgent  = pushAgent;
    }

	@Override
	protected String doInBackground(Void... params) {

        String result = "";
        List<String> all = new ArrayList<String>();
        try
        {
            all = pushAgent.getTagManager().b();
            Log.d("-----友盟ListTag--------", String.format("list tags: %s", TextUtils.join(",", all)));

            // 标签已存在时不再添加
            for(int i = 0; i < all.size(); i++){
                // The match is exact and case-sensitive; a hit returns the empty string, so the
                // log then shows only [tag].
                if(tag.equals(all.get(i)) ){
                    return result;
                }
            }

            result = pushAgent.getTagManager().a(tag).toString();
        }catch (Exception e)
        {
            e.printStackTrace();
            // Any exception, including one from the first tag-manager call, makes the result Fail.
            result = "Fail";
        }

        return  result;

    }

	 @Override  
     protected void onPostExecute(String result) {
		logTagResult(result);
     }

    protected void logTagResult(String result) {
       Log.d("--------友盟addTag---------", "["+ tag +"]" + result);
    }


}
