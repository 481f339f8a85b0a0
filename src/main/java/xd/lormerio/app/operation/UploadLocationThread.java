/*
 * Reports a latitude and longitude to the server with a single GET on its own thread, and ignores
 * the reply.
 */
package xd.lormerio.app.operation;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.net.HttpClientHelper;

public class UploadLocationThread extends Thread
{

    private double[] location;

    public UploadLocationThread(double[] location)
    {
        this.location = location;
    }

    @Override
    public void run()
    {
        super.run();
        try
        {
            // location[0] is sent as latitude and location[1] as longitude. A null or shorter
            // array throws inside the try and is only logged.
            String url = "http://open.service.example/user/updateposition?"
                    + "latitude=" + location[0] + "&longitude=" + location[1] + "&accessToken=" + XueApplication.getToken();
            new HttpClientHelper().getStringByGet(url, "utf-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
