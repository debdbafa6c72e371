/*
 * Holds the profile names as string constants, so code compares against one shared spelling,
 * accents included, of each display label.
 */
package br.com.melrator.common;

public class OdontoPerfil {
	
	public static final String DENTISTA = "Cirurgião Dentista";
	public static final String PACIENTE = "Paciente";
	/**
	 * The stored text differs from the constant name here and for ORCAMENTADOR and ALMOXARIFA, so
	 * match on the constant, not the name.
	 */
	public static final String SECRETARIA = "Recepcionista";
	public static final String TOTEM = "Totem";
	public static final String ORCAMENTADOR = "Orçamentista";
	public static final String AUXILIAR_ADMINISTRATIVO = "Auxiliar Administrativo";
	public static final String AUXILIAR_DENTISTA = "Auxiliar de Cirurgião Dentista";
	public static final String ADMINISTRADOR = "Administrador";
	public static final String ADMINISTRADORES = "Administradores";
	public static final String RESPONSAVEL_TECNICO = "Responsável Técnico";
	public static final String ADMINISTRADOR_CLINICA = "Administrador Clínica";
	public static final String GESTOR = "Gestor";
	public static final String ALMOXARIFA = "Almoxarife";
	public static final String PROFISSIONAL_INDIVIDUAL = "Profissional Individual";
	public static final String PARCEIRO = "Parceiro";
}
