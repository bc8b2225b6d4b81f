/*
 * Sends kitchen-order tickets to a Bluetooth printer as raw bytes over an RFCOMM socket, appending
 * a paper cut after each ticket. init stores the device address and connects, and each print call
 * reconnects through connectDevice, which first closes any earlier socket and stream. A single
 * order leaves its socket open, while a list shares one connection and closes it after the last
 * ticket. Connection failures surface as toasts posted to the main thread and a false return.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.peripherals.hardware.KotPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public class BluetoothKotPrinterService implements KotPrinter {


    /**
     * Obtained once in the constructor; connectDevice reads it on every call to check that
     * Bluetooth is enabled.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Replaced on each connectDevice call; out is the output stream of the current socket.
     */
    private BluetoothSocket sock;

    private OutputStream out;

    private BluetoothDevice device;

String mac;
    UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    Context context;
    public BluetoothKotPrinterService(){
        try {
            this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        } catch (Exception e1) {
            System.out.println("Error acquiring bluetooth adapter");
        }
    }


    @Override
    public void openPrinter() {

    }

    // Converts the hex representation of a binary string to the corresponding byte array.
    public static byte[] parseHexBinary(String hexString) {
        int length = hexString.length();

        // "111" is not a valid hex encoding.
        if (length % 2 != 0)
            throw new IllegalArgumentException("hexBinary needs to be even-length: " + hexString);

        byte[] bytes = new byte[length / 2];
        // Each pair of characters becomes one byte, high digit first. For "1D5600", i=0 reads 1
        // and 13, giving 29. i=2 reads 5 and 6, giving 86, and i=4 gives 0, so three bytes result.
        for (int i = 0; i < length; i += 2) {
            int high = hexToBin(hexString.charAt(i));
            int low = hexToBin(hexString.charAt(i + 1));
            if (high == -1 || low == -1)
                throw new IllegalArgumentException("contains illegal character for hexBinary: " + hexString);

            bytes[i / 2] = (byte) (high * 16 + low);
        }

        return bytes;
    }
    /**
     * Maps one hex digit in either case to 0-15, e.g. 'b' to 11; any other character gives -1,
     * which parseHexBinary rejects.
     */
    private static int hexToBin(char ch) {
        if ('0' <= ch && ch <= '9')
            return ch - '0';
        if ('A' <= ch && ch <= 'F')
            return ch - 'A' + 10;
        if ('a' <= ch && ch <= 'f')
            return ch - 'a' + 10;
        return -1;
    }
    /**
     * Returns a new array holding a's bytes followed by b's; neither input is changed.
     */
    byte[] concatenateByteArrays(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
    @Override
    public void init(Context context,int printerPort,String macAddress) {
        // The connection opens before context is stored, so a disabled-adapter warning from this
        // call shows only if an earlier init set the context.
        this.mac=macAddress;
        connectDevice();
        this.context=context;
    }

    @Override
    public void printKotOrder(Sale sale, int printCount) throws Exception{

        // Each ticket opens a fresh connection; if that fails, nothing is printed and no exception
        // is thrown.
        if(connectDevice()) {
            // The ticket text is built from the sale, the copy count and the sale's cancelled
            // flag.
            String sal = PrinterUtil.convertSaleToStringForKot(sale, printCount, sale.isCancelled());
            byte[] printContent = sal.getBytes();
            // GS V 0: paper cut command
            String LF = "1D5600";
            byte[] printContentLF = parseHexBinary(LF);
            printContent = concatenateByteArrays(printContent, printContentLF);
            try {
                out.write(printContent);
            } catch (Exception e) {
                // A failed write is tried once more, and a second failure propagates to the
                // caller. The socket stays open until the next connectDevice call closes it.
                out.write(printContent);
                e.printStackTrace();

            }
        }

    }

    @Override
    public void printKotOrderList(List<Sale> sailList, int printCount) throws Exception {

        // One connection serves the whole list; an empty list still connects, waits and closes.
        if(connectDevice()) {
            for (Sale sale : sailList) {

                System.err.println("in BT PRINT " + sale.isCancelled());

                String sal = PrinterUtil.convertSaleToStringForKot(sale, printCount, sale.isCancelled());
                byte[] printContent = sal.getBytes();
                // GS V 0: paper cut command
                String LF = "1D5600";
                byte[] printContentLF = parseHexBinary(LF);
                printContent = concatenateByteArrays(printContent, printContentLF);
                try {
                    out.write(printContent);
                } catch (Exception e) {
                    // A failed write for one sale is only logged, and the loop moves on to the
                    // next sale.
                    e.printStackTrace();

                }
            }
            try {
                // The socket closes only after a 2000 ms pause; an interrupted sleep is not caught
                // here and propagates through the declared throws clause.
                Thread.sleep(2000);
                sock.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void printParkOrder(Sale sale) {

    }

    @Override
    public Runnable getPosPrinterRunnable(Sale sale) {
        return null;
    }

    @Override
    public void closePrinter() {

    }

    /**
     * Returns true only when a socket connected and its output stream was stored in out; each call
     * first closes the previous socket and stream.
     */
    public boolean connectDevice() {
        if(sock!=null && sock.isConnected()){
            try {
                sock.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(out!=null){
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mBluetoothAdapter.isEnabled()) {
            device = mBluetoothAdapter.getRemoteDevice(mac);
            try {
                sock = device.createRfcommSocketToServiceRecord(MY_UUID);
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e("", "Error creating socket");
            }
            try {
                // A missing socket becomes an IOException so it takes the same fallback path as a
                // failed connect.
                if (sock == null) {
                    throw new IOException("Error creating socket");
                }
                sock.connect();
                out = sock.getOutputStream();
                Log.e("", "Connected");
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("", e.getMessage());
                try {
                    // Fall back to a socket on RFCOMM channel 1 via reflection
                    Log.e("", "trying fallback...");
                    if (sock != null) {
                        try {
                            sock.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                    sock = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(device, 1);
                    sock.connect();
                    out = sock.getOutputStream();
                    Log.e("", "Connected");
                    return true;
                } catch (Exception e2) {
                    // Toast needs a thread with a Looper, so it is posted to the main thread with
                    // a one-second delay before the method returns false.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {

                                public void run() {
                                    Toast.makeText(context, "Couldn't establish Bluetooth connection!", Toast.LENGTH_SHORT).show();

                                }
                            }, 1000);
                    e2.printStackTrace();
                    Log.e("", "Couldn't establish Bluetooth connection!");
                    return false;
                }
            }
        }
        else {
            // Without a context no toast is shown, and the call just returns false.
            if (context!=null) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {

                            public void run() {
                                Toast.makeText(context, "Please enable bluetooth", Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);

            }
            return false;
        }

    }

}
