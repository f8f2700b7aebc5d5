// Stand-in host example: loads the mod as Forge would, then plays a short session in a stand-in world and prints
// what happens: a core, a complex and an Obliterator 3 blocks apart, FE pushed into the complex, sand put in the
// machine's top, ticks until the operation completes, the output taken from its bottom, the machine's screen
// saved as PNG after a click on its mode button, the beam quads and the JEI categories.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.RecordingBufferSource;
import com.telvenex.witherpower.WitherPowerNetworks;
import com.telvenex.witherpower.WpComponentBlockEntity;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        StandIn host = StandIn.load();
        System.out.println("Loaded mod 'wp': " + host.recipes.getRecipes().size() + " recipes, "
                + host.recipeErrors.size() + " recipe errors");
        Game game = host.newGame();
        BlockPos core = new BlockPos(0, 64, 0);
        BlockPos complex = new BlockPos(3, 64, 0);
        BlockPos machine = new BlockPos(6, 64, 0);
        game.place(WitherPowerNetworks.CORE_ITEM.get(), core, 0);
        game.place(WitherPowerNetworks.COMPLEX_ITEM.get(), complex, 0);
        game.place(WitherPowerNetworks.OBLITERATOR_ITEM.get(), machine, 0);
        System.out.println("Placed core " + core + ", complex " + complex + ", obliterator " + machine);

        IEnergyStorage energy = component(game, complex).getCapability(ForgeCapabilities.ENERGY, Direction.EAST)
                .resolve().orElseThrow();
        System.out.println("FE pushed into the complex: " + energy.receiveEnergy(8_000_000, false));
        IItemHandler top = component(game, machine).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP)
                .resolve().orElseThrow();
        ItemStack left = top.insertItem(0, new ItemStack(Items.SAND, 2), false);
        System.out.println("Inserted 2 sand through the top, " + left.m_41613_() + " left over");

        WpComponentBlockEntity obliterator = component(game, machine);
        int ticks = 0;
        // The loop stops after 400 ticks even if no operation completes, and then ticks reads 400.
        while (obliterator.getCompletedOperations() == 0 && ticks < 400) {
            game.tick(1);
            ticks++;
        }
        System.out.println("Operation completed after " + ticks + " ticks; completed operations: "
                + obliterator.getCompletedOperations());
        IItemHandler bottom = obliterator.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN).resolve().orElseThrow();
        System.out.println("Taken from the bottom: " + bottom.extractItem(0, 64, false));
        for (BlockPos pos : new BlockPos[] {core, complex, machine}) {
            System.out.println("  " + component(game, pos).getStatusText());
        }

        game.use(machine, false);
        Screen screen = Minecraft.m_91087_().screen;
        AbstractWidget modeButton = screen.widgets().get(0);
        System.out.println("Screen open: " + screen.getTitle().getString() + "; mode button reads "
                + modeButton.getMessage().getString());
        screen.mouseClicked(modeButton.getX() + 2, modeButton.getY() + 2, 0);
        // The tick makes the open server menu broadcast its data to the client copy before the
        // screen is drawn.
        game.tick(1);
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        screen.m_88315_(graphics, 0, 0, 0.0F);
        System.out.println("After a click the mode button reads " + modeButton.getMessage().getString()
                + "; machine mode " + obliterator.getMachineModeLabel());
        Path png = Path.of("target", "screens", "obliterator.png");
        graphics.writePng(png);
        System.out.println("Screen written to " + png);

        RecordingBufferSource buffers = new RecordingBufferSource();
        var renderer = BlockEntityRenderers.createRenderer(WitherPowerNetworks.COMPONENT_BLOCK_ENTITY.get());
        for (BlockPos pos : new BlockPos[] {core, complex, machine}) {
            renderer.m_6922_(component(game, pos), 0.0F, new PoseStack(), buffers, 0xF000F0, 0);
        }
        System.out.println("Beam renderer: " + buffers.quadCount() + " quads for "
                + obliterator.getConnections().size() + " link(s) of the obliterator");
        System.out.println("JEI categories:");
        game.jei.getCategories().forEach(category -> System.out.println("  " + category.getTitle().getString()
                + ": " + game.jei.getRecipes(category.getRecipeType()).size() + " recipe(s)"));
    }

    private static WpComponentBlockEntity component(Game game, BlockPos pos) {
        return (WpComponentBlockEntity) game.level.m_7702_(pos);
    }
}
