package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * Prints the day-sale, online-sales and cashier reports on the network printer at host:port. Each
 * call opens its own socket and sends the PrinterUtil text between the init and cut commands, in
 * the same length-prefixed frame as TCPPrinterRunnable. It does network I/O, so callers run it off
 * the main thread; a printer that can't be reached gets a toast.
 */
public class KotTcp {

    private final String host;
    private final int port;
    private final Context context;

    public KotTcp(String host, int port, Context context) {
        this.host = host;
        this.port = port;
        this.context = context;
    }

    public void printReport(DaySale daySale) {
        send(PrinterUtil.convert_daysale_to_string(daySale));
    }

    public void printOnlineSalesReport(List<OnlineOrder> onlineOrders, String date) {
        send(PrinterUtil.online_orders_print(onlineOrders, date));
    }

    public void printCashierReport(List<CashierWiseDaySale> cashierReports) {
        send(PrinterUtil.cashier_sale_report_80mm(cashierReports));
    }

    private void send(String text) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        byte[] init = TCPPrinterRunnable.parseHexBinary("1B4000");
        byte[] body = text.getBytes();
        byte[] cut = TCPPrinterRunnable.parseHexBinary("1D5600");
        frame.write(init, 0, init.length);
        frame.write(body, 0, body.length);
        frame.write(cut, 0, cut.length);
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 10000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(frame.size());
            frame.writeTo(out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            if (context != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, host + " printer not connected", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
