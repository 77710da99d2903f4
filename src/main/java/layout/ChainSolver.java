/*
 * Turns layout chains into constraints for a linear equation system. applyChains takes the
 * horizontal or vertical chains of a container and defines each chain head. Chains whose first
 * widget is outside the given list are skipped; applyChain runs on the rest. The orientation picks
 * anchor slots: offset for a widget's start edge and offset + 1 for its end edge. applyChain works
 * in stages. It links each widget to its predecessor, bounds the last edge, and adds wrap-content
 * limits. It then shares space among weighted match-constraint widgets. Finally it places the
 * chain by its style, centering it as a block (packed or single visible widget) or spacing each
 * visible widget between its neighbours (spread, spread-inside). Every constraint carries an
 * integer strength code passed to the equation system.
 */
package layout;

import java.util.ArrayList;

import solver.EquationSystem;
import solver.Row;
import solver.Variable;

public class ChainSolver {

    static void applyChain(
            LayoutIds container,
            EquationSystem system,
            int orientation,
            int offset,
            EpgScheduleView chainHead
    ) {
        Widget first = chainHead.first;
        Widget last = chainHead.last;
        Widget firstVisible = chainHead.firstVisible;
        Widget lastVisible = chainHead.lastVisible;
        Widget head = chainHead.head;
        float totalWeight = chainHead.totalWeight;
        // With a wrap-content container, the loop and the end step add lower bounds that keep the
        // widgets inside the container.
        boolean isWrapContent = container.sizeBehaviors[orientation] == Widget.SizeBehavior.WRAP_CONTENT;
        boolean isSpread;
        boolean isSpreadInside;
        boolean isPacked;
        // Style 0 selects spread, 1 spread-inside and 2 packed. Any other value sets none of
        // these, so only the linking, end, wrap and weight constraints apply, plus centering when
        // a single widget is visible.
        if (orientation == 0) {
            int style = head.horizontalChainStyle;
            isSpread = style == 0;
            isSpreadInside = style == 1;
            isPacked = style == 2;
        } else {
            int style = head.verticalChainStyle;
            isSpread = style == 0;
            isSpreadInside = style == 1;
            isPacked = style == 2;
        }

        // link every widget of the chain to the one before it
        Widget widget = first;
        boolean done = false;
        // Walks the chain from first. Each widget's start edge is tied to the edge it targets, and
        // the walk goes on only while links are mutual.
        while (!done) {
            Widget next = null;
            Anchor begin = widget.anchors[offset];
            // Default equality strength: 1 in packed chains, 4 otherwise. The later steps may
            // raise it.
            int strength = isPacked ? 1 : 4;
            int margin = begin.getMargin();
            boolean isMatchSpread = widget.sizeBehaviors[orientation] == Widget.SizeBehavior.MATCH_CONSTRAINT
                    && widget.matchConstraintDefaults[orientation] == 0;
            // Between chain members, the gap is this start margin plus the margin on the
            // neighbour's facing end; the first widget uses only its own margin.
            if (begin.target != null && widget != first) {
                margin += begin.target.getMargin();
            }
            // In a packed chain, every widget after the first visible one is held tightly to its
            // predecessor, so the group moves as one block.
            if (isPacked && widget != first && widget != firstVisible) {
                strength = 8;
            }
            // A greater-than bound keeps the gap at least the margin; the first visible widget
            // gets code 6 and the others 8. An equality of varying strength is added on top.
            if (begin.target != null) {
                if (widget == firstVisible) {
                    system.addGreaterThan(begin.variable, begin.target.variable, margin, 6);
                } else {
                    system.addGreaterThan(begin.variable, begin.target.variable, margin, 8);
                }
                // A spread-sized match-constraint widget gets a softer equality outside packed
                // chains, so its size can absorb space.
                if (isMatchSpread && !isPacked) {
                    strength = 5;
                }
                // The packed chain's first visible widget uses code 5 when it sits in a barrier on
                // this axis.
                int equalityStrength = widget == firstVisible && isPacked && widget.isInBarrier(orientation) ? 5 : strength;
                system.addEquality(begin.variable, begin.target.variable, margin, equalityStrength);
            }
            if (isWrapContent) {
                // visibility 8 means the widget is gone
                if (widget.getVisibility() != 8 && widget.sizeBehaviors[orientation] == Widget.SizeBehavior.MATCH_CONSTRAINT) {
                    Anchor[] anchors = widget.anchors;
                    // Keeps a visible match-constraint widget from getting a negative size while
                    // the container wraps its content.
                    system.addGreaterThan(anchors[offset + 1].variable, anchors[offset].variable, 0, 5);
                }
                // Each widget's start stays at or after the container's start.
                system.addGreaterThan(widget.anchors[offset].variable, container.anchors[offset].variable, 0, 8);
            }
            // The successor is the owner of this widget's end target, but only if that owner's
            // start anchor points back here; a one-way link ends the chain.
            Anchor nextTarget = widget.anchors[offset + 1].target;
            if (nextTarget != null) {
                Widget candidate = nextTarget.owner;
                Anchor[] candidateAnchors = candidate.anchors;
                if (candidateAnchors[offset].target != null && candidateAnchors[offset].target.owner == widget) {
                    next = candidate;
                }
            }
            if (next != null) {
                widget = next;
            } else {
                done = true;
            }
        }

        // Bounds the last visible widget's end by the chain's outer end target, minus the end
        // margin. The negative margin places the end before the target.
        if (lastVisible != null) {
            Anchor[] lastAnchors = last.anchors;
            if (lastAnchors[offset + 1].target != null) {
                Anchor end = lastVisible.anchors[offset + 1];
                boolean isMatchSpread = lastVisible.sizeBehaviors[orientation] == Widget.SizeBehavior.MATCH_CONSTRAINT
                        && lastVisible.matchConstraintDefaults[orientation] == 0;
                // When the end target is the container, an extra equality pins the end to it: code
                // 5 for a spread-sized match widget outside packed chains, and 4 for packed
                // chains.
                if (isMatchSpread && !isPacked && end.target.owner == container) {
                    system.addEquality(end.variable, end.target.variable, -end.getMargin(), 5);
                } else if (isPacked && end.target.owner == container) {
                    system.addEquality(end.variable, end.target.variable, -end.getMargin(), 4);
                }
                system.addLowerThan(end.variable, last.anchors[offset + 1].target.variable, -end.getMargin(), 6);
            }
        }
        // A wrap-content container must reach at least the last widget's end plus its margin.
        if (isWrapContent) {
            Anchor[] lastAnchors = last.anchors;
            system.addGreaterThan(container.anchors[offset + 1].variable, lastAnchors[offset + 1].variable,
                    lastAnchors[offset + 1].getMargin(), 8);
        }

        // distribute space between weighted match-constraint widgets
        ArrayList<Widget> weighted = chainHead.weightedMatchWidgets;
        if (weighted != null) {
            int count = weighted.size();
            // A single weighted widget needs no sharing, so pairing starts at two.
            if (count > 1) {
                // If some weights are unset and none are complex, each widget counts as weight 1,
                // so the total is the match-widget count. Example: two unset weights with a count
                // of 2 give total 2. Each weight becomes 1, and the second widget is paired with
                // the first as (1, 2, 1).
                float total = chainHead.hasUndefinedWeights && !chainHead.hasComplexWeights
                        ? chainHead.matchWidgetsCount : totalWeight;
                Widget previous = null;
                float previousWeight = 0.0F;
                for (int index = 0; index < count; index++) {
                    Widget match = weighted.get(index);
                    float weight = match.weights[orientation];
                    // With complex weights, an unset weight gets a zero-size equality at code 4
                    // and is left out of the pairing. Otherwise it is treated as weight 1.
                    if (weight < 0.0F) {
                        if (chainHead.hasComplexWeights) {
                            Anchor[] anchors = match.anchors;
                            system.addEquality(anchors[offset + 1].variable, anchors[offset].variable, 0, 4);
                            continue;
                        }
                        weight = 1.0F;
                    }
                    // A zero weight collapses the widget, making its end equal its start at code
                    // 8. The widget does not become the new pairing partner.
                    if (weight == 0.0F) {
                        Anchor[] anchors = match.anchors;
                        system.addEquality(anchors[offset + 1].variable, anchors[offset].variable, 0, 8);
                    } else {
                        // Each positive-weight widget is tied to the previous positive-weight one
                        // by a row built from both weights, the total and both widgets' edges.
                        if (previous != null) {
                            Variable previousBegin = previous.anchors[offset].variable;
                            Variable previousEnd = previous.anchors[offset + 1].variable;
                            Variable currentBegin = match.anchors[offset].variable;
                            Variable currentEnd = match.anchors[offset + 1].variable;
                            Row row = system.createRow();
                            row.equalizeMatchDimensions(previousWeight, total, weight,
                                    previousBegin, previousEnd, currentBegin, currentEnd);
                            system.addConstraint(row);
                        }
                        previousWeight = weight;
                        previous = match;
                    }
                }
            }
        }

        // Packed chains, and chains with exactly one visible widget, are centered as a whole
        // between first's start target and last's end target, using the head's bias for this axis.
        if (firstVisible != null && (firstVisible == lastVisible || isPacked)) {
            Anchor begin = first.anchors[offset];
            Anchor end = last.anchors[offset + 1];
            Variable beginTarget = begin.target != null ? begin.target.variable : null;
            Variable endTarget = end.target != null ? end.target.variable : null;
            Anchor firstBegin = firstVisible.anchors[offset];
            // The end anchor is switched to the last visible widget after the end target is read
            // from last. The targets therefore come from the outer chain widgets, and the margins
            // from the visible ones.
            if (lastVisible != null) {
                end = lastVisible.anchors[offset + 1];
            }
            if (beginTarget != null && endTarget != null) {
                float bias = orientation == 0 ? head.horizontalBias : head.verticalBias;
                int beginMargin = firstBegin.getMargin();
                int endMargin = end.getMargin();
                system.addCentering(firstBegin.variable, beginTarget, beginMargin, bias,
                        endTarget, end.variable, endMargin, 7);
            }
        } else if (isSpread && firstVisible != null) {
            int matchCount = chainHead.matchWidgetsCount;
            // When every widget in the chain is match-constraint, the centerings use code 8
            // instead of 5.
            boolean applyFixedEquality = matchCount > 0 && chainHead.widgetsCount == matchCount;
            Widget previousVisible = firstVisible;
            Widget next;
            // Visits the visible widgets in order and centers each one between the previous
            // visible widget's end and the next visible widget's start. For the first and last,
            // the chain's outer targets are used instead.
            for (Widget current = previousVisible; current != null; current = next) {
                // skip gone widgets
                for (next = current.nextChainWidgets[orientation]; next != null && next.getVisibility() == 8;
                        next = next.nextChainWidgets[orientation]) {
                }
                // A widget with no visible successor is centered only if it is the last visible
                // one.
                if (next != null || current == lastVisible) {
                    Anchor beginAnchor = current.anchors[offset];
                    Variable begin = beginAnchor.variable;
                    Variable beginTarget = beginAnchor.target != null ? beginAnchor.target.variable : null;
                    // The start target is the previous visible widget's end. For the first visible
                    // widget, it is the start target of first.
                    if (previousVisible != current) {
                        beginTarget = previousVisible.anchors[offset + 1].variable;
                    } else if (current == firstVisible) {
                        Anchor[] firstAnchors = first.anchors;
                        beginTarget = firstAnchors[offset].target != null ? firstAnchors[offset].target.variable : null;
                    }
                    int beginMargin = beginAnchor.getMargin();
                    int endMargin = current.anchors[offset + 1].getMargin();
                    Anchor endTargetAnchor;
                    Variable endTarget;
                    // The end target is the next visible widget's start, or for the last visible
                    // widget, the end target of last.
                    if (next != null) {
                        endTargetAnchor = next.anchors[offset];
                        endTarget = endTargetAnchor.variable;
                    } else {
                        endTargetAnchor = last.anchors[offset + 1].target;
                        endTarget = endTargetAnchor != null ? endTargetAnchor.variable : null;
                    }
                    Variable end = current.anchors[offset + 1].variable;
                    if (endTargetAnchor != null) {
                        endMargin += endTargetAnchor.getMargin();
                    }
                    // The start gap adds the previous visible widget's end margin. The first
                    // visible widget is compared with itself here, so its value is replaced by its
                    // own start margin below.
                    int totalBeginMargin = beginMargin + previousVisible.anchors[offset + 1].getMargin();
                    if (begin != null && beginTarget != null && endTarget != null && end != null) {
                        if (current == firstVisible) {
                            totalBeginMargin = firstVisible.anchors[offset].getMargin();
                        }
                        // The last visible widget uses only its own end margin; the others also
                        // include the margin of the anchor they face.
                        system.addCentering(begin, beginTarget, totalBeginMargin, 0.5F, endTarget, end,
                                current == lastVisible ? lastVisible.anchors[offset + 1].getMargin() : endMargin,
                                applyFixedEquality ? 8 : 5);
                    }
                }
                if (current.getVisibility() != 8) {
                    previousVisible = current;
                }
            }
        } else if (isSpreadInside && firstVisible != null) {
            // Strength rule as in spread: code 8 when every widget is match-constraint, otherwise
            // 4.
            int matchCount = chainHead.matchWidgetsCount;
            boolean applyFixedEquality = matchCount > 0 && chainHead.widgetsCount == matchCount;
            Widget previousVisible = firstVisible;
            Widget next;
            for (Widget current = previousVisible; current != null; current = next) {
                for (next = current.nextChainWidgets[orientation]; next != null && next.getVisibility() == 8;
                        next = next.nextChainWidgets[orientation]) {
                }
                // Only interior visible widgets are centered here. The first and last visible
                // widgets are pinned to the chain's outer targets after the loop.
                if (current != firstVisible && current != lastVisible && next != null) {
                    // the last visible widget is handled after the loop
                    if (next == lastVisible) {
                        // Clearing next also ends the loop after this pass. The widget before the
                        // last visible one is centered against the last visible widget's start,
                        // with its own end as the target.
                        next = null;
                    }
                    Anchor beginAnchor = current.anchors[offset];
                    Variable begin = beginAnchor.variable;
                    Variable beginTarget = beginAnchor.target != null ? beginAnchor.target.variable : null;
                    beginTarget = previousVisible.anchors[offset + 1].variable;
                    int beginMargin = beginAnchor.getMargin();
                    int endMargin = current.anchors[offset + 1].getMargin();
                    Anchor nextBeginAnchor;
                    Variable nextBegin;
                    Variable nextBeginTarget;
                    if (next != null) {
                        nextBeginAnchor = next.anchors[offset];
                        nextBegin = nextBeginAnchor.variable;
                        nextBeginTarget = nextBeginAnchor.target != null ? nextBeginAnchor.target.variable : null;
                    } else {
                        nextBeginAnchor = lastVisible.anchors[offset];
                        nextBegin = nextBeginAnchor != null ? nextBeginAnchor.variable : null;
                        nextBeginTarget = current.anchors[offset + 1].variable;
                    }
                    if (nextBeginAnchor != null) {
                        endMargin += nextBeginAnchor.getMargin();
                    }
                    int totalBeginMargin = previousVisible.anchors[offset + 1].getMargin() + beginMargin;
                    int strength = applyFixedEquality ? 8 : 4;
                    if (begin != null && beginTarget != null && nextBegin != null && nextBeginTarget != null) {
                        system.addCentering(begin, beginTarget, totalBeginMargin, 0.5F,
                                nextBegin, nextBeginTarget, endMargin, strength);
                    }
                }
                if (current.getVisibility() != 8) {
                    previousVisible = current;
                }
            }
            // Pins the first visible start and the last visible end to the chain's outer targets
            // at code 5. A lone visible widget is centered between both targets instead.
            Anchor begin = firstVisible.anchors[offset];
            Anchor beginTarget = first.anchors[offset].target;
            Anchor end = lastVisible.anchors[offset + 1];
            Anchor endTarget = last.anchors[offset + 1].target;
            if (beginTarget != null) {
                if (firstVisible != lastVisible) {
                    system.addEquality(begin.variable, beginTarget.variable, begin.getMargin(), 5);
                } else if (endTarget != null) {
                    system.addCentering(begin.variable, beginTarget.variable, begin.getMargin(), 0.5F,
                            end.variable, endTarget.variable, end.getMargin(), 5);
                }
            }
            if (endTarget != null && firstVisible != lastVisible) {
                system.addEquality(end.variable, endTarget.variable, -end.getMargin(), 5);
            }
        }

        // For spread and spread-inside chains with more than one visible widget, the span from the
        // first visible start to the last visible end is also centered between the outer targets,
        // at code 5 with bias 0.5.
        if ((isSpread || isSpreadInside) && firstVisible != null && firstVisible != lastVisible) {
            Anchor[] firstAnchors = firstVisible.anchors;
            Anchor begin = firstAnchors[offset];
            if (lastVisible == null) {
                lastVisible = firstVisible;
            }
            Anchor[] lastAnchors = lastVisible.anchors;
            Anchor end = lastAnchors[offset + 1];
            Variable beginTarget = begin.target != null ? begin.target.variable : null;
            Variable endTarget = end.target != null ? end.target.variable : null;
            // If the last widget is gone, the end target comes from last itself instead of from
            // the last visible widget.
            if (last != lastVisible) {
                Anchor realEnd = last.anchors[offset + 1].target;
                endTarget = realEnd != null ? realEnd.variable : null;
            }
            if (firstVisible == lastVisible) {
                begin = firstAnchors[offset];
                end = firstAnchors[offset + 1];
            }
            if (beginTarget != null && endTarget != null) {
                int beginMargin = begin.getMargin();
                int endMargin = lastVisible.anchors[offset + 1].getMargin();
                system.addCentering(begin.variable, beginTarget, beginMargin, 0.5F,
                        endTarget, end.variable, endMargin, 5);
            }
        }
    }

    /**
     * Adds constraints for every chain on one axis. Orientation 0 uses the horizontal chains and
     * anchor offset 0; any other value uses the vertical chains and offset 2.
     */
    public static void applyChains(
            LayoutIds container,
            EquationSystem system,
            ArrayList<Widget> widgets,
            int orientation
    ) {
        int chainCount;
        EpgScheduleView[] chains;
        int offset;
        if (orientation == 0) {
            chainCount = container.horizontalChainCount;
            chains = container.horizontalChains;
            offset = 0;
        } else {
            chainCount = container.verticalChainCount;
            chains = container.verticalChains;
            offset = 2;
        }
        for (int index = 0; index < chainCount; ++index) {
            EpgScheduleView chainHead = chains[index];
            // The head is defined before the filter, so even skipped chains get their first, last,
            // visibility and weight fields computed.
            chainHead.define();
            // A null list applies all chains. Otherwise, only chains whose first widget is in the
            // list get constraints.
            if (widgets != null && !widgets.contains(chainHead.first)) continue;
            ChainSolver.applyChain(container, system, orientation, offset, chainHead);
        }
    }
}
