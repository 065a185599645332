/*
 * Registers an exclusive alias on the push agent in the background: doInBackground calls
 * addExclusiveAlias and catches any exception, which leaves the result false. onPostExecute then
 * hands the outcome to logExclusiveAliasResult on the UI thread.
 */
package tellara.push;

import android.os.AsyncTask;
import android.util.Log;

import com.umeng.message.PushAgent;

class AddExclusiveAliasTask extends AsyncTask<Void, Void, Boolean>
{
    String alias;
    String aliasType;
	private PushAgent pushAgent;

    public  AddExclusiveAliasTask(PushAgent pushAgent, String alias, String aliasType){
        this.alias = alias;
        this.aliasType = aliasType;
        this.pushAgent = pushAgent;
    }

	@Override
	protected Boolean doInBackground(Void... params) {

        Boolean isSuccess = false;
        try
        {
            isSuccess = pushAgent.addExclusiveAlias(alias, aliasType);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return  isSuccess;

    }

    @Override
    protected void onPostExecute(Boolean result) {
        logExclusiveAliasResult(result);
    }

    protected void logExclusiveAliasResult(Boolean result) {
        //push: addExclusiveAlias接口的调用结果，只在成功时输出日志
        if(Boolean.TRUE.equals(result)) {
            StringBuilder builder = new StringBuilder();
            builder.append("[").append(alias).append("][").append(aliasType).append("]").append(result ? "Success" : "Fail");
            Log.d("-------友盟AddExclusiveAlias-------", builder.toString());
        }
    }
}
