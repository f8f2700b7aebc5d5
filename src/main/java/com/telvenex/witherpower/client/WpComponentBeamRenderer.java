/*
 * Draws laser beams between linked WpComponentBlockEntity blocks as three nested translucent tubes
 * whose width, alpha and colour follow the network's power state. For each connection,
 * buildBeamRun checks that the pair is axis-aligned, linked and clear. It then grows the link into
 * a run across further evenly spaced linked components on the same line, and picks one owner
 * position so a merged run is drawn by a single block entity instead of by every member. The
 * visibility check reuses the same run building to decide whether the camera is near the origin,
 * either end of a run, or a connection target. All geometry goes through the small BeamVec helper
 * and static methods; the renderer itself holds no state.
 */
package com.telvenex.witherpower.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.telvenex.witherpower.WpComponentBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class WpComponentBeamRenderer implements BlockEntityRenderer<WpComponentBlockEntity> {
    /**
     * Beam ends are pulled this far into each socket so the tube meets the socket face without a
     * gap; getFaceOffset still keeps at least 0.025 from the block centre.
     */
    private static final double SOCKET_PENETRATION = 0.03125D;
    /**
     * With HALO_PULSE_RADIUS the halo radius swings between 0.18 and 0.215 as the pulse goes from
     * 0 to 1, before power scaling.
     */
    private static final double HALO_BASE_RADIUS = 0.18D;
    private static final double HALO_PULSE_RADIUS = 0.035D;
    private static final double OUTER_RADIUS = 0.105D;
    private static final double INNER_RADIUS = 0.040D;
    private static final int ROUND_SIDES = 8;
    /**
     * Bounds how many components a run may grow by in each direction, and how many steps the owner
     * search walks.
     */
    private static final int MAX_MERGED_COMPONENTS = 32;

    /**
     * The provider context is not used, since every helper is static.
     */
    public WpComponentBeamRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(WpComponentBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Disabled, melted-down or level-less components draw nothing, matching the visibility
        // check below.
        if (!blockEntity.isEnabled() || blockEntity.isMeltdown() || blockEntity.m_58904_() == null) {
            return;
        }

        boolean configured = blockEntity.isNetworkConfigured();
        // An unconfigured network is drawn at full scale with the reddish palette; a configured
        // one is scaled by its network power, and zero or negative power hides the beams.
        double powerScale = configured ? blockEntity.getNetworkPowerScale() : 1.0D;
        if (configured && powerScale <= 0.0D) {
            return;
        }

        Level level = blockEntity.m_58904_();
        BlockPos origin = blockEntity.m_58899_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110502_());
        long gameTime = level.m_46467_();
        // pulse stays in [0, 1] and repeats every 2π/0.16 ≈ 39.3 ticks; partialTick keeps it
        // smooth between ticks.
        double pulse = (Math.sin((gameTime + (double) partialTick) * 0.16D) + 1.0D) * 0.5D;

        for (BlockPos target : blockEntity.getConnections()) {
            BeamRun run = buildBeamRun(level, blockEntity, origin, target);
            // Only the owning component draws a run, so merged beams are rendered once.
            if (run == null || !run.owner.equals(origin)) {
                continue;
            }

            // Positions are made relative to the origin block and shifted by 0.5 to block centres,
            // because drawing happens in the origin block's local space.
            BeamVec centerStart = toLocalCenter(origin, run.start);
            BeamVec centerEnd = toLocalCenter(origin, run.end);
            BeamVec fullDelta = centerEnd.subtract(centerStart);
            double centerDistance = fullDelta.length();
            // Coincident centres give no direction to build the tube frame from.
            if (centerDistance < 0.001D) {
                continue;
            }

            BeamVec axis = fullDelta.normalize();
            // The start socket is looked up on the face pointing along the beam and the end socket
            // on the opposite face, since the beam enters the end component from the other side.
            Direction beamDirection = axisDirection(axis);
            BeamVec start = centerStart.add(axis.scale(getFaceOffset(run.startComponent, beamDirection)));
            BeamVec end = centerEnd.subtract(axis.scale(getFaceOffset(run.endComponent, beamDirection.m_122424_())));
            double beamLength = end.subtract(start).length();
            if (beamLength < 0.025D) {
                continue;
            }

            // Runs are axis-aligned, so a vertical beam uses X as reference; crossing with a
            // near-parallel vector would collapse the frame.
            BeamVec reference = Math.abs(axis.y) > 0.92D ? new BeamVec(1.0D, 0.0D, 0.0D) : new BeamVec(0.0D, 1.0D, 0.0D);
            // right and up are unit vectors perpendicular to the axis and to each other, giving
            // the plane in which tube rings are laid out.
            BeamVec right = axis.cross(reference).normalize();
            BeamVec up = right.cross(axis).normalize();

            // Radius and alpha shrink when power is below 1 but are never enlarged above their
            // base values.
            double radiusScale = Math.min(1.0D, powerScale);
            // Configured beams use colours high in green and blue; unconfigured ones are high in
            // red.
            int haloRed = configured ? 42 : 255;
            int haloGreen = configured ? 224 : 44;
            int haloBlue = configured ? 255 : 36;
            int outerRed = configured ? 40 : 238;
            int outerGreen = configured ? 218 : 38;
            int outerBlue = configured ? 255 : 32;
            int innerRed = configured ? 194 : 255;
            int innerGreen = configured ? 250 : 178;
            int innerBlue = configured ? 255 : 164;

            // Halo alpha pulses from 18 to 32, outer tube is 52 and inner core 180, and only the
            // core is capped. For example, at powerScale 0.5 the core gets radius 0.02 and alpha
            // 90.
            drawTube(poseStack, consumer, start, end, right, up, (HALO_BASE_RADIUS + HALO_PULSE_RADIUS * pulse) * radiusScale, ROUND_SIDES, haloRed, haloGreen, haloBlue, scaledAlpha(18 + (int) Math.round(14.0D * pulse), powerScale), false);
            drawTube(poseStack, consumer, start, end, right, up, OUTER_RADIUS * radiusScale, ROUND_SIDES, outerRed, outerGreen, outerBlue, scaledAlpha(52, powerScale), false);
            drawTube(poseStack, consumer, start, end, right, up, INNER_RADIUS * radiusScale, ROUND_SIDES, innerRed, innerGreen, innerBlue, scaledAlpha(180, powerScale), true);
        }
    }

    @Override
    public boolean m_5932_(WpComponentBlockEntity blockEntity) {
        return true;
    }

    @Override
    public int m_142163_() {
        // Also passed as the range to isCameraNear, so culling compares squared distance against
        // 65536.
        return 256;
    }

    @Override
    public boolean m_142756_(WpComponentBlockEntity blockEntity, Vec3 cameraPos) {
        // Same early exits as rendering, so nothing is reported visible that would draw nothing.
        if (!blockEntity.isEnabled() || blockEntity.isMeltdown() || blockEntity.m_58904_() == null) {
            return false;
        }
        if (blockEntity.isNetworkConfigured() && blockEntity.getNetworkPowerScale() <= 0.0F) {
            return false;
        }

        Level level = blockEntity.m_58904_();
        BlockPos origin = blockEntity.m_58899_();
        // Checking run ends and targets as well lets a long beam stay visible when only its far
        // end is near the camera.
        if (isCameraNear(origin, cameraPos, this.m_142163_())) {
            return true;
        }

        for (BlockPos target : blockEntity.getConnections()) {
            BeamRun run = buildBeamRun(level, blockEntity, origin, target);
            if (run != null && (isCameraNear(run.start, cameraPos, this.m_142163_()) || isCameraNear(run.end, cameraPos, this.m_142163_()))) {
                return true;
            }
            if (isCameraNear(target, cameraPos, this.m_142163_())) {
                return true;
            }
        }
        return false;
    }

    private static BeamRun buildBeamRun(Level level, WpComponentBlockEntity originComponent, BlockPos origin, BlockPos target) {
        // Step.from gives null for diagonal or identical positions, so such connections never
        // produce a beam.
        Step step = Step.from(origin, target);
        if (step == null || !areLinked(level, origin, target)) {
            return null;
        }

        // start is always the lower coordinate along the axis, so both components of a link build
        // the run in the same order.
        BlockPos start = compareAlongAxis(origin, target, step) <= 0 ? origin : target;
        BlockPos end = start.equals(origin) ? target : origin;

        WpComponentBlockEntity startComponent = getRenderableComponent(level, start);
        // When origin is the end, the caller's component is reused instead of being looked up
        // again.
        WpComponentBlockEntity endComponent = start.equals(origin) ? getRenderableComponent(level, target) : originComponent;
        if (startComponent == null || endComponent == null) {
            return null;
        }

        // Neighbouring links merge only at this same spacing, so a run is a chain of evenly spaced
        // components.
        int mergeDistance = WpComponentBlockEntity.getLaserDistance(start, end);
        if (!canMergeLink(level, start, end, startComponent, endComponent, mergeDistance)) {
            // A pair that cannot merge, for example because one side is a forced interface, is
            // drawn alone and owned by whichever side lists the other.
            return new BeamRun(start, end, startComponent, endComponent, findLinkOwner(start, end, startComponent));
        }

        // Extend the run in both directions across evenly spaced linked components.
        for (int i = 0; i < MAX_MERGED_COMPONENTS; i++) {
            // Walks backwards from start, then forwards from end, stopping at the first gap,
            // spacing change or missing link.
            BlockPos previous = findNextComponent(level, start, -step.dx, -step.dy, -step.dz);
            WpComponentBlockEntity previousComponent = previous == null ? null : getRenderableComponent(level, previous);
            if (!canMergeLink(level, previous, start, previousComponent, startComponent, mergeDistance)) {
                break;
            }
            start = previous;
            startComponent = previousComponent;
        }
        for (int i = 0; i < MAX_MERGED_COMPONENTS; i++) {
            BlockPos next = findNextComponent(level, end, step.dx, step.dy, step.dz);
            WpComponentBlockEntity nextComponent = next == null ? null : getRenderableComponent(level, next);
            if (!canMergeLink(level, end, next, endComponent, nextComponent, mergeDistance)) {
                break;
            }
            end = next;
            endComponent = nextComponent;
        }

        // The owner is derived from the final start and end, not from origin, so every member
        // agrees on it.
        return start.equals(end) ? null : new BeamRun(start, end, startComponent, endComponent, findBeamOwner(level, start, end, step));
    }

    /**
     * Walks the run from its low end and returns the owner of the first linked pair it meets. For
     * a run A–B–C where only B lists C and A lists B, the result is A. If no pair qualifies, start
     * is used.
     */
    private static BlockPos findBeamOwner(Level level, BlockPos start, BlockPos end, Step step) {
        BlockPos current = start;
        for (int i = 0; i < MAX_MERGED_COMPONENTS && !current.equals(end); i++) {
            BlockPos next = findNextComponent(level, current, step.dx, step.dy, step.dz);
            // Stops once the next component would lie past end along the axis.
            if (next == null || compareAlongAxis(next, end, step) > 0) {
                break;
            }
            WpComponentBlockEntity currentComponent = getRenderableComponent(level, current);
            if (currentComponent != null && areLinked(level, current, next)) {
                return findLinkOwner(current, next, currentComponent);
            }
            current = next;
        }
        return start;
    }

    private static BlockPos findLinkOwner(BlockPos first, BlockPos second, WpComponentBlockEntity firstComponent) {
        // If both sides list each other, the first one wins; areLinked only requires that at least
        // one lists the other.
        return firstComponent.getConnections().contains(second) ? first : second;
    }

    private static BlockPos findNextComponent(Level level, BlockPos origin, int dx, int dy, int dz) {
        // Scans up to four blocks out. A component at distance 1 returns null, a component at
        // distance 2 to 4 is returned, and any block failing m_60795_ before a component ends the
        // search.
        for (int distance = 1; distance <= 4; distance++) {
            BlockPos candidate = origin.m_7918_(dx * distance, dy * distance, dz * distance);
            if (getRenderableComponent(level, candidate) != null) {
                // A directly adjacent component does not count as a beam partner.
                return distance >= 2 ? candidate : null;
            }
            if (!level.m_8055_(candidate).m_60795_()) {
                return null;
            }
        }
        return null;
    }

    private static boolean areLinked(Level level, BlockPos first, BlockPos second) {
        WpComponentBlockEntity firstComponent = getRenderableComponent(level, first);
        WpComponentBlockEntity secondComponent = getRenderableComponent(level, second);
        // A one-sided entry in either connection list is enough, but the beam path must also be
        // clear.
        return firstComponent != null
                && secondComponent != null
                && (firstComponent.getConnections().contains(second) || secondComponent.getConnections().contains(first))
                && WpComponentBlockEntity.isBeamPathClear(level, first, second);
    }

    private static boolean canMergeLink(
            Level level,
            BlockPos first,
            BlockPos second,
            WpComponentBlockEntity firstComponent,
            WpComponentBlockEntity secondComponent,
            int mergeDistance
    ) {
        if (first == null || second == null || firstComponent == null || secondComponent == null) {
            return false;
        }
        // Forced interfaces never merge, so they always end a run.
        if (firstComponent.isForcedInterface() || secondComponent.isForcedInterface()) {
            return false;
        }
        // The spacing must equal the seed link's distance, otherwise a run could join unevenly
        // spaced components.
        return WpComponentBlockEntity.getLaserDistance(first, second) == mergeDistance && areLinked(level, first, second);
    }

    private static WpComponentBlockEntity getRenderableComponent(Level level, BlockPos pos) {
        // Returns null for positions with no component, or with a disabled or melted-down one, so
        // callers treat all three cases alike.
        if (!(level.m_7702_(pos) instanceof WpComponentBlockEntity component) || !component.isEnabled() || component.isMeltdown()) {
            return null;
        }
        return component;
    }

    private static BeamVec toLocalCenter(BlockPos origin, BlockPos pos) {
        return new BeamVec(
                (pos.m_123341_() - origin.m_123341_()) + 0.5D,
                (pos.m_123342_() - origin.m_123342_()) + 0.5D,
                (pos.m_123343_() - origin.m_123343_()) + 0.5D
        );
    }

    private static double getFaceOffset(WpComponentBlockEntity component, Direction worldFace) {
        double socketOffset = component.getBeamSocketOffset(worldFace);
        // For example, a socket offset of 0.5 gives 0.46875, while an offset of 0.04 is raised to
        // the 0.025 floor.
        return Math.max(0.025D, socketOffset - SOCKET_PENETRATION);
    }

    private static Direction axisDirection(BeamVec axis) {
        // For the axis-aligned unit vectors used here, exactly one component exceeds 0.5 in
        // magnitude.
        if (Math.abs(axis.x) > 0.5D) {
            return axis.x > 0.0D ? Direction.EAST : Direction.WEST;
        }
        if (Math.abs(axis.y) > 0.5D) {
            return axis.y > 0.0D ? Direction.UP : Direction.DOWN;
        }
        return axis.z > 0.0D ? Direction.SOUTH : Direction.NORTH;
    }

    private static boolean isCameraNear(BlockPos pos, Vec3 cameraPos, int range) {
        double x = pos.m_123341_() + 0.5D - cameraPos.f_82479_;
        double y = pos.m_123342_() + 0.5D - cameraPos.f_82480_;
        double z = pos.m_123343_() + 0.5D - cameraPos.f_82481_;
        // Uses the block centre and compares squared distances, so no square root is needed.
        return x * x + y * y + z * z <= (double) range * range;
    }

    private static int compareAlongAxis(BlockPos first, BlockPos second, Step step) {
        // Only the coordinate along the step's axis is compared; the other two are equal for
        // collinear positions.
        return Integer.compare(axisCoordinate(first, step), axisCoordinate(second, step));
    }

    private static int axisCoordinate(BlockPos pos, Step step) {
        if (step.dx != 0) {
            return pos.m_123341_();
        }
        if (step.dy != 0) {
            return pos.m_123342_();
        }
        return pos.m_123343_();
    }

    private static void drawTube(
            PoseStack poseStack,
            VertexConsumer consumer,
            BeamVec start,
            BeamVec end,
            BeamVec right,
            BeamVec up,
            double radius,
            int sides,
            int red,
            int green,
            int blue,
            int alpha,
            boolean capEnds
    ) {
        // scaledAlpha can round down to 0, e.g. halo alpha 18 at powerScale 0.02 gives 0.36, which
        // becomes 0, so such tubes are skipped.
        if (radius <= 0.0D || alpha <= 0) {
            return;
        }

        BeamVec[] a = new BeamVec[sides];
        BeamVec[] b = new BeamVec[sides];
        // Builds matching vertex rings around start and end, spaced 2π/sides apart (45° for eight
        // sides).
        for (int i = 0; i < sides; i++) {
            double angle = Math.PI * 2.0D * i / sides;
            BeamVec radial = right.scale(Math.cos(angle) * radius).add(up.scale(Math.sin(angle) * radius));
            a[i] = start.add(radial);
            b[i] = end.add(radial);
        }

        for (int i = 0; i < sides; i++) {
            // Wraps the last side back to vertex 0 to close the tube.
            int next = (i + 1) % sides;
            drawQuad(poseStack, consumer, a[i], a[next], b[next], b[i], red, green, blue, alpha);
            if (capEnds) {
                // Cap quads repeat the centre point, so each is a triangle; the end cap lists its
                // ring vertices in reverse so it faces the opposite way from the start cap.
                drawQuad(poseStack, consumer, start, a[i], a[next], start, red, green, blue, alpha);
                drawQuad(poseStack, consumer, end, b[next], b[i], end, red, green, blue, alpha);
            }
        }
    }

    private static void drawQuad(
            PoseStack poseStack,
            VertexConsumer consumer,
            BeamVec p1,
            BeamVec p2,
            BeamVec p3,
            BeamVec p4,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        // Uses the current pose matrix, so the vertices follow whatever transform the pose stack
        // holds.
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        vertex(consumer, matrix, p1, red, green, blue, alpha);
        vertex(consumer, matrix, p2, red, green, blue, alpha);
        vertex(consumer, matrix, p3, red, green, blue, alpha);
        vertex(consumer, matrix, p4, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, BeamVec pos, int red, int green, int blue, int alpha) {
        // Only position and colour are written before the vertex is ended.
        consumer.m_252986_(matrix, (float) pos.x, (float) pos.y, (float) pos.z)
                .m_6122_(red, green, blue, alpha)
                .m_5752_();
    }

    private static int scaledAlpha(int alpha, double powerScale) {
        // Clamps to 0 to 255 and never brightens for powerScale above 1; for example 52 at scale
        // 0.25 rounds to 13.
        return Math.max(0, Math.min(255, (int) Math.round(alpha * Math.min(1.0D, powerScale))));
    }

    /**
     * A resolved beam: its two end positions in axis order, the components at those ends, and the
     * position whose block entity draws it.
     */
    private static final class BeamRun {
        final BlockPos start;
        final BlockPos end;
        final BlockPos owner;
        final WpComponentBlockEntity startComponent;
        final WpComponentBlockEntity endComponent;

        BeamRun(BlockPos start, BlockPos end, WpComponentBlockEntity startComponent, WpComponentBlockEntity endComponent, BlockPos owner) {
            this.start = start;
            this.end = end;
            this.owner = owner;
            this.startComponent = startComponent;
            this.endComponent = endComponent;
        }
    }

    /**
     * A unit step along the positive direction of one axis; walking toward lower coordinates
     * negates it.
     */
    private static final class Step {
        final int dx;
        final int dy;
        final int dz;

        private Step(int dx, int dy, int dz) {
            this.dx = dx;
            this.dy = dy;
            this.dz = dz;
        }

        static Step from(BlockPos origin, BlockPos target) {
            // Exactly one coordinate may differ; positions differing in two or more axes, or equal
            // positions, yield null.
            if (origin.m_123341_() != target.m_123341_() && origin.m_123342_() == target.m_123342_() && origin.m_123343_() == target.m_123343_()) {
                return new Step(1, 0, 0);
            }
            if (origin.m_123342_() != target.m_123342_() && origin.m_123341_() == target.m_123341_() && origin.m_123343_() == target.m_123343_()) {
                return new Step(0, 1, 0);
            }
            if (origin.m_123343_() != target.m_123343_() && origin.m_123341_() == target.m_123341_() && origin.m_123342_() == target.m_123342_()) {
                return new Step(0, 0, 1);
            }
            return null;
        }
    }

    private static final class BeamVec {
        final double x;
        final double y;
        final double z;

        BeamVec(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        BeamVec add(BeamVec other) {
            return new BeamVec(this.x + other.x, this.y + other.y, this.z + other.z);
        }

        BeamVec subtract(BeamVec other) {
            return new BeamVec(this.x - other.x, this.y - other.y, this.z - other.z);
        }

        BeamVec scale(double amount) {
            return new BeamVec(this.x * amount, this.y * amount, this.z * amount);
        }

        BeamVec cross(BeamVec other) {
            return new BeamVec(
                    this.y * other.z - this.z * other.y,
                    this.z * other.x - this.x * other.z,
                    this.x * other.y - this.y * other.x
            );
        }

        BeamVec normalize() {
            double length = this.length();
            // A near-zero vector normalizes to straight up instead of dividing by almost zero.
            return length < 0.000001D ? new BeamVec(0.0D, 1.0D, 0.0D) : this.scale(1.0D / length);
        }

        double length() {
            return Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
        }
    }
}
