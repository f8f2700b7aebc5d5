// Stand-in for Forge 47 (FluidUtil.interactWithFluidHandler): a bucket in the player's hand is filled from, or
// emptied into, the handler a whole bucket (1000 mB) at a time.
package net.minecraftforge.fluids;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;

public final class FluidUtil {
    private static final int BUCKET_VOLUME = 1000;

    private FluidUtil() {
    }

    /**
     * No fill or empty sound plays here, unlike Forge, which plays the fluid's sound and also
     * works through any held item's fluid handler.
     */
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, IFluidHandler handler) {
        ItemStack held = player.m_21120_(hand);
        if (!(held.m_41720_() instanceof BucketItem bucket)) {
            return false;
        }
        if (bucket.getFluid() == Fluids.f_76191_) {
            FluidStack simulated = handler.drain(BUCKET_VOLUME, FluidAction.SIMULATE);
            if (simulated.getAmount() != BUCKET_VOLUME || simulated.getFluid().getBucket() == Items.AIR) {
                return false;
            }
            FluidStack drained = handler.drain(BUCKET_VOLUME, FluidAction.EXECUTE);
            giveResult(player, hand, held, new ItemStack(drained.getFluid().getBucket()));
            return true;
        }
        FluidStack content = new FluidStack(bucket.getFluid(), BUCKET_VOLUME);
        if (handler.fill(content, FluidAction.SIMULATE) != BUCKET_VOLUME) {
            return false;
        }
        handler.fill(content, FluidAction.EXECUTE);
        giveResult(player, hand, held, new ItemStack(Items.BUCKET));
        return true;
    }

    /** A creative player keeps the container; otherwise one is swapped for the result. */
    private static void giveResult(Player player, InteractionHand hand, ItemStack held, ItemStack result) {
        if (player.m_150110_().f_35937_) {
            return;
        }
        if (held.m_41613_() == 1) {
            player.setItemInHand(hand, result);
            return;
        }
        held.m_41774_(1);
        if (!player.m_150109_().m_36054_(result)) {
            player.m_9236_().addDrop(player.getX(), player.getY(), player.getZ(), result);
        }
    }
}
