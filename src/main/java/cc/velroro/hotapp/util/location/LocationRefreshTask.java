/*
 * Runs owner.refreshLocation(); LocationService.onLocation queues one through TaskExecutor after
 * handling a valid shared fix.
 */
package cc.velroro.hotapp.util.location;

class LocationRefreshTask implements Runnable {

    private LocationService owner;

    LocationRefreshTask(LocationService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshLocation();
    }
}
