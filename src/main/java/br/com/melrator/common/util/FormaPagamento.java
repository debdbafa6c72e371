/*
 * Holds the string codes P, R and A for PAGAMENTO, RECEBIMENTO and AMBOS as public constants, with
 * no instance state.
 */
package br.com.melrator.common.util;

import java.io.Serializable;

public final class FormaPagamento implements Serializable { 
  private static final long serialVersionUID = 1L;                    
  public static final String PAGAMENTO = "P";
  public static final String RECEBIMENTO = "R";                      
  public static final String AMBOS = "A";                             
}
