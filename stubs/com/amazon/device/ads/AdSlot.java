// Stand-in for the Amazon ad SDK's slot of a bid request: a size, its options and its number. Not
// the real SDK.
package com.amazon.device.ads;

class AdSlot {
    final AdController controller;
    final AdTargetingOptions options;
    private int slotNumber;

    AdSlot(AdController controller, AdTargetingOptions options) {
        this.controller = controller;
        this.options = options;
    }

    void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    int getSlotNumber() {
        return slotNumber;
    }
}
