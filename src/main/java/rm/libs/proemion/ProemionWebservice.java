/*
 * Runs a machine search and a device connection against a SOAP web service and a raw socket, and
 * reports progress, results and errors to an InnerProemionHandler from the AsyncTask UI-thread
 * hooks. getMachineList logs the client in when ClientLogin reports no session, then fetches
 * visible machines, visible devices and their states, and builds a MachineList from them.
 * getDeviceLogin runs a chain: GetDeviceLoginTask logs in if needed, asks for the device's
 * realtime endpoint and creates a ClosableSocket; on success it starts LoginToDeviceTask, which
 * writes a token frame and a login frame while a ReceiveThread parses the replies and wakes it
 * through lock conditions. The client login and the HTTPS flag live statically in
 * ProemionSoapObject, so every instance shares them.
 */
package rm.libs.proemion;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import rm.lib.bluetooth.ClosableSocket;
import rm.lib.bluetooth.CommunicationServices.Abortable;
import rm.lib.bluetooth.ConnectDevice;
import rm.libs.proemion.Propertys.DeviceObject;
import rm.libs.proemion.Propertys.MachineList;
import rm.libs.proemion.Propertys.MachineObject;
import rm.libs.proemion.Propertys.PdChangeDeviceModeObject;
import rm.libs.proemion.SoapObjects.ChangeDeviceModeToRequest;
import rm.libs.proemion.SoapObjects.ClientLogin;
import rm.libs.proemion.SoapObjects.GetDiagnosisRequest;
import rm.libs.proemion.SoapObjects.ProemionSoapObject;
import rm.libs.proemion.SoapObjects.RuntimeVisibleDevicesRequest;
import rm.libs.proemion.SoapObjects.RuntimeVisibleMachinesRequest;
import rm.libs.proemion.SoapObjects.StatusMachineState;

public class ProemionWebservice {


  /**
   * Receives every progress, result and error callback from the tasks below.
   */
  private InnerProemionHandler pHandler;
  /**
   * Kept only so stopSearching can reach the latest search; each getMachineList call replaces it.
   */
  private GetMachinesTask getMachinesTask;
  /**
   * Set when an endpoint lookup succeeds; handleProemionEvent and receiveMessage signal the task
   * held here.
   */
  private LoginToDeviceTask loginTask;
  /**
   * Result of the last successful endpoint lookup; cleared when each device login starts and
   * passed to the handler once the socket handshake finishes.
   */
  private ProemionConnectResult connectResult;
  private String user;
  private String password;

  /**
   * Applies to each of the two handshake waits separately, so a full device login can wait up to
   * 40 seconds.
   */
  public final static int TIMEOUT_MILLIS_DEVICE_LOGIN = 20000;

  /**
   * Resets the static client login in ProemionSoapObject; the HTTPS setting is left as it was.
   */
  public ProemionWebservice(String user, String password, InnerProemionHandler pHandler)
  {
    this.user = user;
    this.password = password;
    this.pHandler = pHandler;
    ProemionSoapObject.setClientLogin(null);

  }

  /**
   * Also sets the static HTTPS flag, which then applies to every instance and every later request.
   */
  public ProemionWebservice( String user, String password, InnerProemionHandler pHandler, boolean useHttps)
  {
    this.user = user;
    this.password = password;
    this.pHandler = pHandler;
    ProemionSoapObject.setClientLogin(null);
    ProemionSoapObject.setUseHttps(useHttps);
  }

  /**
   * Each call starts a new search; progress is published as 20, 40, 60, 80 and 100, and the list
   * arrives through devicesFound.
   */
  public void getMachineList()
  {
    getMachinesTask = new GetMachinesTask();
    getMachinesTask.execute();
  }

  /**
   * The outcome reaches the handler either as an error result from the lookup or after the chained
   * LoginToDeviceTask.
   */
  public void getDeviceLogin(ConnectDevice device)
  {

    new GetDeviceLoginTask().execute(device);
  }



  public static void setUseHttps(boolean https)
  {
    ProemionSoapObject.setUseHttps(https);
  }

  /**
   * Blocks on the SOAP call, so it only runs on ChangeDeviceModeThread; success needs a primitive
   * reply whose text is exactly ACK, and a null reply gives false.
   */
  private boolean changeDeviceModeInternally(String devicePk, PdChangeDeviceModeObject.DeviceMode mode)
  {
    ChangeDeviceModeToRequest changeModeRequest = new ChangeDeviceModeToRequest(devicePk, mode);



    SoapPrimitive responseCMSP = (SoapPrimitive) changeModeRequest.transmit();

    return responseCMSP != null && "ACK".equals(responseCMSP.toString());
  }

  /**
   * Returns at once; the change runs on a new thread and nothing is reported to the handler.
   */
  public void changeDeviceMode(String devicePk, PdChangeDeviceModeObject.DeviceMode mode)
  {
    ChangeDeviceModeThread changeDeviceModeThread = new ChangeDeviceModeThread(devicePk, mode);
    changeDeviceModeThread.start();
  }

  private class ChangeDeviceModeThread extends Thread
  {
    String devicePk;
    PdChangeDeviceModeObject.DeviceMode mode;

    public ChangeDeviceModeThread(String devicePk, PdChangeDeviceModeObject.DeviceMode mode)
    {
      super();
      this.devicePk = devicePk;
      this.mode = mode;
    }

    public void run()
    {
      changeDeviceModeInternally(devicePk, mode);
    }
  }


  /**
   * Only sets a flag the running search checks; if no search has been started the field is null
   * and the exception is swallowed.
   */
  public void stopSearching()
  {
    try
    {
      getMachinesTask.stopSearching();
    }
    catch (Exception e)
    {

    }
  }


  /**
   * A stop takes effect only at the checks between requests, so a request already sent still runs
   * to the end.
   */
  private class GetMachinesTask extends AsyncTask<Void, Integer, MachineList> {

    /**
     * Reset in onPreExecute and set by stopSearching; read before the first request and after each
     * later one.
     */
    private boolean stopSearching = false;
    @Override
    protected MachineList doInBackground(Void... urls) {
      MachineList result = null;

      boolean isConnected = false;

      result = new MachineList();


      // A failure while checking the session counts as not connected, so a login follows.
      try
      {
        isConnected = ClientLogin.isConnected();
      }
      catch (Exception e)
      {
        ;
      }


      if (!isConnected)
      {
        ClientLogin clientLogin = new ClientLogin(user,
                password);


        // On a login error this MachineList itself is returned, so its error code reaches
        // devicesFound.
        result = (MachineList) clientLogin.transmit();


        if (result.getError() != MachineList.Errors.NO_ERROR)
        {
          return result;
        }
      }


      // If there is still no session, or a stop came before this point, the list from the login
      // step or the empty one above is returned without the STOPPED mark.
      if (ClientLogin.isConnected() && !stopSearching) {
        try
        {
          publishProgress(20);

          RuntimeVisibleMachinesRequest runtimeVisibleMachinesRequest = new RuntimeVisibleMachinesRequest();
          ArrayList<MachineObject> machineObjects = (ArrayList<MachineObject>) runtimeVisibleMachinesRequest.transmit();


          // A new list marked STOPPED makes onPostExecute skip devicesFound and only hide the
          // progress bar.
          if (stopSearching)
          {
            result = new MachineList();
            result.setError(MachineList.Errors.STOPPED);
            return result;
          }

          publishProgress(40);
          RuntimeVisibleDevicesRequest runtimeVisibleDevicesRequest = new RuntimeVisibleDevicesRequest();
          ArrayList<DeviceObject> deviceObjects = (ArrayList<DeviceObject>) runtimeVisibleDevicesRequest.transmit();

          if (stopSearching)
          {
            result = new MachineList();
            result.setError(MachineList.Errors.STOPPED);
            return result;
          }
          publishProgress(60);
          // The state query is built from the machine list just fetched, so it has to follow that
          // request.
          StatusMachineState statusMachineState = new StatusMachineState(machineObjects);
          SoapObject statusMachineStateZwsp = (SoapObject) statusMachineState.transmit();

          if (stopSearching)
          {
            result = new MachineList();
            result.setError(MachineList.Errors.STOPPED);
            return result;
          }
          publishProgress(80);
          result = MachineBuilder.BuildMachinelist(statusMachineStateZwsp, machineObjects, deviceObjects);
          publishProgress(100);

        }
        catch (Exception e) {
          Log.e("ProemionWebservice - GetMachinesTask", "printStackTrace1");
          e.printStackTrace();

        }

      }
      return result;



    }

    @Override
    protected void onPreExecute() {

      //This will set the active proemion-progressbar to visible
      pHandler.progressReceived(ProemionHandler.ProgressType.PROG_WEBSERVICE_ACTIVE,  0);
      stopSearching = false;
    }
    @Override
    protected void onProgressUpdate(Integer... progress){
      //This will increase the progress on the proemion-progressbar-count
      pHandler.progressReceived(ProemionHandler.ProgressType.PROG_WEBSERVICE_CNT, progress[0]);
    }

    @Override
    protected void onPostExecute(MachineList result) {

      // Every result except a stopped one is delivered, login errors included; the progress bar is
      // hidden either way.
      if (result.getError() != MachineList.Errors.STOPPED)
      {
        pHandler.devicesFound(result);
      }

      //This will set the active proemion-progressbar to invisible
      pHandler.progressReceived(ProemionHandler.ProgressType.PROG_WEBSERVICE_INACTIVE,  0);



    }

    public void stopSearching() { stopSearching = true;}
  }


  /**
   * Class to connect to one server defined by a ProemionConnectResult object
   */
  private class LoginToDeviceTask extends AsyncTask<ProemionConnectResult, Integer, ProemionConnectResult> implements ProemionConnection {

    /**
     * Each lock pairs with one condition: the token pair is signaled when the token is accepted,
     * the login pair when the login reply arrives.
     */
    private final Lock tokenLock = new ReentrantLock();
    private final Condition tokenCondition  = tokenLock.newCondition();
    private final Lock loginLock = new ReentrantLock();
    private final Condition loginCondition  = loginLock.newCondition();

    /**
     * Stopped in the finally block of doInBackground and again by receiveLogin.
     */
    private ReceiveThread receiveThread;

    @Override
    protected ProemionConnectResult doInBackground(ProemionConnectResult... params) {


      // A null array or an empty one gives null, which onPostExecute reports as
      // DEVICE_PASSWORD_FAILURE.
      if (params == null)
      {
        return null;
      }

      ProemionConnectResult inputPcr;

      try
      {
        inputPcr = params[0];
      }
      catch (Exception e)
      {
        return null;
      }


      // An error result from the lookup is passed through and the handshake is skipped.
      if (inputPcr.isError()) return inputPcr;


      // Start the receive thread, send the token and wait for its acknowledgement,
      // then send the device login and wait for its response
      try
      {
        // The reader starts before anything is written, so replies are parsed while this thread
        // waits.
        receiveThread = new ReceiveThread(this, inputPcr.getSocket().getInputStream());
        receiveThread.start();

        OutputStream out =inputPcr.getSocket().getOutputStream();


        // The frame carries the realtime token obtained from the diagnosis request.
        ProemionFrame pFrame = new ProemionFrame(ProemionFrame.Function.SEND_TOKEN, inputPcr.getRealtimeToken());


        boolean timeout = false;
        tokenLock.lock();
        try
        {
          // The lock is held from before the write, so the reply's signal waits for this await.
          // await returns false when the time runs out.
          out.write(pFrame.getMessage());
          timeout = !tokenCondition.await(ProemionWebservice.TIMEOUT_MILLIS_DEVICE_LOGIN, TimeUnit.MILLISECONDS);
        }
        catch (Exception e)
        {
          // An interrupted wait or a failed write ends the handshake with null.
          return null;
        }
        finally
        {
          tokenLock.unlock();
        }

        if (timeout) return null;


        // The login frame is written only after the token was acknowledged within the timeout.
        timeout = false;

        loginLock.lock();
        try
        {
          out.write(ProemionFrame.getDeviceLogin("GSMONLIN").getMessage());
          timeout = !loginCondition.await(ProemionWebservice.TIMEOUT_MILLIS_DEVICE_LOGIN, TimeUnit.MILLISECONDS);
        }
        catch (Exception e)
        {
          return null;
        }
        finally
        {
          loginLock.unlock();
        }

        if (timeout) return null;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
      finally
      {
        try
        {
          // Runs on every exit path; a null reader, when the input stream could not be obtained,
          // throws here and is ignored.
          receiveThread.abort();
        }
        catch (Exception e)
        {
        }
      }



        // Reached only when both acknowledgements arrived in time.
        return inputPcr;
    }


    @Override
    protected void onPreExecute() {

      //This will set the active proemion-progressbar to visible
      pHandler.progressReceived(ProemionHandler.ProgressType.PROG_LOGIN_ACTIVE,  0);
    }
    @Override
    protected void onProgressUpdate(Integer... progress){
      //This will increase the progress on the proemion-progressbar-count
      pHandler.progressReceived(ProemionHandler.ProgressType.PROG_LOGIN_CNT, progress[0]);
    }

    @Override
    protected void onPostExecute(ProemionConnectResult result) {

      // A non-null result hands the stored connectResult to the handler; null, which includes
      // timeouts and rejected tokens, becomes DEVICE_PASSWORD_FAILURE.
      if (result!= null) {
        pHandler.loginReceived(connectResult);

        //This will set the active proemion-progressbar to invisible
        pHandler.progressReceived(ProemionHandler.ProgressType.PROG_LOGIN_INACTIVE, 0);
      } else
      {
        pHandler.errorWhileSearching(ProemionConnectResult.ConnectionError.DEVICE_PASSWORD_FAILURE);
      }

    }

    /**
     * Taking tokenLock holds the signal until doInBackground is inside await; if the wait already
     * timed out, nothing is waiting and the signal has no effect.
     */
    protected void receiveToken()
    {
      tokenLock.lock();
      try
      {
        tokenCondition.signalAll();
      }
      finally
      {
        tokenLock.unlock();
      }

    }

    /**
     * Signals the login wait; after a timeout there is no waiter and the signal has no effect.
     */
    protected void receiveLogin()
    {
      // The login reply is the last frame for this reader; what follows belongs to the service.
      receiveThread.abort();
      loginLock.lock();
      try
      {
        loginCondition.signalAll();
      }
      finally
      {
        loginLock.unlock();
      }
    }



    /**
     * Token reply: first payload byte 0xFF means access denied, 0x00 lets the handshake go on, and
     * any other value is a response error; an empty payload throws and is reported as an
     * unspecified token error. On the error paths the handler is told directly and doInBackground
     * is left to time out.
     */
    @Override
    public void handleProemionEvent(ProemionFrame pFrame) {
      switch (pFrame.getFunction())
      {
        case RESPOND_TOKEN:

          try
          {

            byte response = pFrame.getPayload()[0];
            if (response == (byte) 0xFF)
            {
              pHandler.loginReceived(new ProemionConnectResult(ProemionConnectResult.ConnectionError.TOKEN_ACCESS_DENIED));
            }
            else if (response == (byte) 0x00)
            {
              loginTask.receiveToken();
            }
            else if (response != (byte) 0x00)
            {
              pHandler.loginReceived(new ProemionConnectResult(ProemionConnectResult.ConnectionError.TOKEN_RESPONSE_ERROR));
            }


          }
          catch (Exception e)
          {
            pHandler.loginReceived(new ProemionConnectResult(ProemionConnectResult.ConnectionError.UNSPECIFIED_TOKEN_ERROR));
          }

          break;


        case RESPOND_ROUTING_COMMUNICATION:
          loginTask.receiveLogin();


          break;
        // An error frame is reported at once without waking the waiting handshake.
        case RESPOND_ERROR_EVENT:
          pHandler.errorWhileSearching(ProemionConnectResult.ConnectionError.DEVICE_PASSWORD_FAILURE);
          break;
      }
    }

    @Override
    public void receiveMessage(int size, byte[] values) {

      // A raw message longer than four bytes whose third and fourth bytes match this fixed pair
      // also completes the login wait.
      if(values.length > 4 && values[2] == (byte) 0xC6 && values[3] == (byte)0x00) {
        loginTask.receiveLogin();
      }

    }
  }

  /**
   * abort only clears the loop flag, so a blocked read is not interrupted and the loop ends once
   * that read returns.
   */
  private class ReceiveThread extends Thread implements Abortable
  {

    /**
     * Parsers for frames in progress; several can be open at once, since any 0x55 byte, even
     * inside a frame, opens another.
     */
    private ArrayList<ProemionFrameStateMachine> stateMachines;
    private InputStream in;

    private LoginToDeviceTask loginTask;


    private boolean keepRunning = false;

    public ReceiveThread(LoginToDeviceTask loginTask, InputStream inS) {
      super();
      this.loginTask = loginTask;
      keepRunning = true;

      in= inS;

      stateMachines = new ArrayList<ProemionFrameStateMachine>();
    }

    @Override
    public void run() {




      while (keepRunning)
      {
        // A read returns at most 128 bytes and can end mid-frame; the open parsers keep their
        // state across reads.
        byte[] input = new byte[128];
        try {
          // At end of stream read returns -1, so no byte is processed and the loop reads again
          // until aborted.
          int count = in.read(input);
          if (count > 0) {
            StringBuffer strBuf = new StringBuffer("Received: ");
            int i=0;
            for (i = 0; i < count; i++) {
              String number = Integer.toHexString(input[i]);
              if (number.length()==1) {
                strBuf.append("0");
                strBuf.append(number);
              } else if (number.length()>2) {
                strBuf.append(number.substring(number.length()-2));
              } else {
                strBuf.append(number);
              }
              strBuf.append(" ");
            }
          }




          for (int as=0; as<count; as++)
          {
            if (input[as] == 0x55)// new Frame
            {
              // start a new state machine
              ProemionFrameStateMachine newStateMachine = new ProemionFrameStateMachine(loginTask);
              stateMachines.add(newStateMachine);
            }

            // go through all stateMachines and give them the new byte. Machines still waiting for admission will return true, machines with complete state turn false.

            for (int sm=0; sm<stateMachines.size(); sm++)
            {
              if (!stateMachines.get(sm).receive(input[as]))
              {
                // Stepping the index back makes the machine that moved into this slot still
                // receive the current byte.
                stateMachines.remove(sm);
                sm--;

              }
            }

          }

        } catch (IOException e) {
        }


      }
      return;

    }

    @Override
    public void abort() {
      keepRunning = false;
    }

  }


  /**
   * Each of its return statements yields a new ProemionConnectResult, with failures as error
   * codes, so onPostExecute never gets null from it.
   */
  private class GetDeviceLoginTask extends AsyncTask<ConnectDevice, Integer, ProemionConnectResult> {

    @Override
    protected ProemionConnectResult doInBackground( ConnectDevice... devicePkToConnect) {

      if (devicePkToConnect.length < 1)
      {
        return new ProemionConnectResult(ProemionConnectResult.ConnectionError.NO_DEVICE_PK_SELECTED);

      }


      ConnectDevice device  = devicePkToConnect[0];

      // The address is used as the device key in the diagnosis request.
      String devicePk = device.getAddress();

      boolean isConnected = false;

      MachineList loginMachineList = new MachineList();

      try {
        isConnected = ClientLogin.isConnected();
      } catch (Exception e) {
        ;
      }

      if (!isConnected) {
        ClientLogin clientLogin = new ClientLogin(user,
                password);


        loginMachineList =  (MachineList) clientLogin.transmit();


        // if there is an error during login, return it as connect result

        if (loginMachineList.getError() != MachineList.Errors.NO_ERROR) {
          return new ProemionConnectResult(loginMachineList.getError());
        }
      }



      // Checked again after a login, so a login that reported no error but left no session still
      // stops here.
      if (!ClientLogin.isConnected())
      {
        return new ProemionConnectResult(ProemionConnectResult.ConnectionError.NO_CONNECTION);
      }

      try {

        // 25 and 50 are published back to back, before the only request.
        publishProgress(25);

        publishProgress(50);

        GetDiagnosisRequest getDiagnosisRequest =
                new GetDiagnosisRequest(  devicePk);

        // A missing property or a reply of another type makes the lines below throw, which the
        // outer catch turns into EXCEPTION_DURING_CONNECTION.
        SoapObject rcSon = (SoapObject) getDiagnosisRequest.transmit();

        SoapPrimitive domainSP = (SoapPrimitive) rcSon.getProperty("domain");
        SoapPrimitive portSP = (SoapPrimitive) rcSon.getProperty("port");
        SoapPrimitive tokenSP = (SoapPrimitive) rcSon.getProperty("authToken");

        ProemionConnectResult pcr;



        String realtimeDomain;
        String realtimeToken = null;
        String portStr;
        Integer port;

        realtimeDomain = domainSP.toString();
        portStr = portSP.toString();
        realtimeToken = tokenSP.toString();

        publishProgress(75);

        try {


          // The port text is trimmed before parsing, so " 8080 " becomes 8080 while "80a" ends in
          // PORT_NOT_PARSABLE; UnknownHostException and other IOException from the ClosableSocket
          // constructor map to UNKNOWN_HOST and IOEXCEPTION.
          if (realtimeDomain == null) {
            pcr = new ProemionConnectResult(ProemionConnectResult.ConnectionError.NO_DOMAIN_RECEIVED);

          } else if (portStr == null) {
            pcr = new ProemionConnectResult(ProemionConnectResult.ConnectionError.NO_PORT_RECEIVED);

          } else if (realtimeToken == null) {
            pcr = new ProemionConnectResult(ProemionConnectResult.ConnectionError.NO_TOKEN_RECEIVED);

          } else {
            // All the needed Values are received
            port = Integer.parseInt(portStr.trim());
            ClosableSocket cs = new ClosableSocket(realtimeDomain, port.intValue());

            publishProgress(100);

            pcr = new ProemionConnectResult(cs, realtimeToken,device );
          }

        } catch (NumberFormatException e) {
          pcr = new ProemionConnectResult(ProemionConnectResult.ConnectionError.PORT_NOT_PARSABLE);

        } catch (UnknownHostException e) {
          pcr = new ProemionConnectResult(ProemionConnectResult.ConnectionError.UNKNOWN_HOST);

        } catch (IOException e) {
          pcr = new ProemionConnectResult(ProemionConnectResult.ConnectionError.IOEXCEPTION);
        }



        return pcr;


      }
      catch (Exception e) {
        Log.e("ProemionWebservice - GetDeviceLoginTask", "printStackTrace1");
        e.printStackTrace();
        return  new ProemionConnectResult(ProemionConnectResult.ConnectionError.EXCEPTION_DURING_CONNECTION);




      }


    }


    @Override
    protected void onPreExecute() {

      // Cleared first so a failed attempt cannot leave the previous device's result for
      // LoginToDeviceTask to report.
      connectResult = null;


      //This will set the active proemion-progressbar to visible
      pHandler.progressReceived(ProemionHandler.ProgressType.PROG_CONNECT_ACTIVE,  0);
    }
    @Override
    protected void onProgressUpdate(Integer... progress){
      //This will increase the progress on the proemion-progressbar-count
      pHandler.progressReceived(ProemionHandler.ProgressType.PROG_CONNECT_CNT, progress[0]);
    }

    @Override
    protected void onPostExecute(ProemionConnectResult result) {


      // An error goes straight to loginReceived; on success the socket handshake starts, and its
      // own PROG_LOGIN progress follows after this task's connect bar is hidden.
      if (result.isError())
      {

        pHandler.loginReceived(result);
      }
      else
      {

        // keep the result as a member and start the device login with it
        connectResult = result;

        loginTask = new LoginToDeviceTask();
        loginTask.execute(result);


      }

      //This will set the active proemion-progressbar to invisible
      pHandler.progressReceived(ProemionHandler.ProgressType.PROG_CONNECT_INACTIVE,0);



    }

  }


}
