/*
 * Fetches the list from the agent's tag manager in the background and logs it comma-joined. It
 * then logs the same list again on the UI thread in pipe-separated form.
 */
package tellara.push;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

class ListTagsTask extends AsyncTask<Void, Void, List<String>>
{
	private PushAgent pushAgent;
    public ListTagsTask(PushAgent pushAgent){
        this.pushAgent = pushAgent;
    }

	@Override
	protected List<String> doInBackground(Void... params) {

		// push: 获取当前app已保存的用户标签
	    List<String> all = new ArrayList<String>();
		// If the fetch throws, all stays the empty list, so logTags writes just Tags:.
		try {
            all = pushAgent.getTagManager().b();
            Log.d("-----友盟ListTag--------", String.format("list tags: %s", TextUtils.join(",", all)));
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return all;
	}

	 @Override  
     protected void onPostExecute(List<String> result) {
	 	this.logTags(result);
     }

   protected void logTags(List<String> tags){
       // A null list logs nothing at all; otherwise each entry is followed by a pipe, so [a, b]
       // gives Tags:a|b|.
       if (tags != null) {
           StringBuilder builder = new StringBuilder();
           builder.append("Tags:");
           for (int i = 0; i < tags.size(); i++) {
               String tag = tags.get(i);
               builder.append(tag + "|");
           }

           Log.d("-----友盟ListTag--------", builder.toString());
       }
    }


}
