/*
 * Probes hosts subnet.startAdd up to subnet.(startAdd+numAdds-1) and keeps those that answer
 * isReachable within 4000 ms. The list is filled without synchronization, so getResults should be
 * read only after the running thread has finished.
 */
package com.welderix.mohamed.wifiaddress.netTools;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

public class DiscoverRunner implements Runnable {

    private List<InetAddress> results;
    private Integer startAdd;
    private Integer numAdds;
    private String subnet;

    public DiscoverRunner(String subnet, Integer start_add, Integer num_add){
        this.subnet = subnet;
        this.startAdd = start_add;
        this.numAdds = num_add;
        this.results = new LinkedList<>();
    }

    @Override
    public void run() {
        int timeout = 4000;
        for(int i = startAdd; i<startAdd+numAdds; ++i){
            String host = subnet + "." + i;
            try {
                InetAddress a = InetAddress.getByName(host);
                // Hosts that do not answer are skipped, and an IOException is only logged before
                // the loop moves to the next address.
                if(a.isReachable(timeout)){
                    results.add(a);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public List<InetAddress> getResults(){
        return this.results;
    }
}
