package com.ibm.ad.service.analysis.controlflow;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Singleton-scoped variant of the control flow service
 */
@Service
@Scope("singleton")
public class ControlFlowSingletonService extends ControlFlowService
{
}
