/*
 * JPA entity for the SEG_EMPRESA table, holding registration and address data, status, trial and
 * expiration, tax percentage, billing ids, repasse rules, receipt and logo options, and message
 * templates. Most members are plain getter and setter pairs over the columns. The logo, repasse
 * and receipt text flags keep their raw value, and each has a *Bool reader that is true only for
 * exactly "S". The two Boolean columns are read through is* methods that turn null into false.
 * getConta is the one member that reaches the database, through ContaSingleton's BO, and it
 * returns null without querying for an instance that has no saved code.
 */
package br.com.melrator.security.entity;

import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.conta.ContaSingleton;
import br.com.melrator.odonto.entity.Afiliacao;
import br.com.melrator.odonto.entity.Conta;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Empresa (clínica) cliente do sistema: dados cadastrais, configurações ('S'/'N') e assinatura no
 * Iugu. empIntCod é o código da empresa, gravado como idEmpresa nas demais entidades.
 */
@Entity
@Table(name = "SEG_EMPRESA")
public class Empresa implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0L, which getConta treats the same as null: an instance not yet saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "EMP_INT_COD")
	private Long empIntCod = 0L;

	/**
	 * Nome da empresa.
	 */
	@Column(name = "EMP_STR_NME")
	private String empStrNme;

	/**
	 * Free text; nothing in this class checks the address format.
	 */
	@Column(name = "EMP_STR_EMAIL")
	private String empStrEmail;

	/**
	 * CNPJ and the CPF below are separate columns; this class neither requires one of them nor
	 * stops both being filled.
	 */
	@Column(name = "EMP_CHA_CNPJ")
	private String empChaCnpj;

	@Column(name = "EMP_CHA_CPF")
	private String empChaCpf;

	/**
	 * This and the following address columns are plain strings, with no length or format check
	 * here.
	 */
	@Column(name = "EMP_CHA_CEP")
	private String empChaCep;

	@Column(name = "EMP_STR_ENDERECO")
	private String empStrEndereco;

	@Column(name = "EMP_CHA_NUM_ENDERECO")
	private String empChaNumEndereco;

	@Column(name = "EMP_STR_BAIRRO")
	private String empStrBairro;

	@Column(name = "EMP_STR_CIDADE")
	private String empStrCidade;

	@Column(name = "EMP_CHA_UF")
	private String empChaUf;

	/**
	 * Situação da empresa: 'A' = ativa.
	 */
	@Column(name = "EMP_CHA_STS")
	private String empChaSts;

	/**
	 * 'S' enquanto a empresa está no período de teste.
	 */
	@Column(name = "EMP_CHA_TRIAL")
	private String empChaTrial;

	/**
	 * Fim do período liberado sem assinatura no Iugu.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "EMP_DTM_EXPIRACAO")
	private Date empDtmExpiracao;

	/**
	 * Percentual de tributos da empresa.
	 */
	@Column(name = "EMP_FLT_IMPOSTO")
	private Double empFltImposto;

	/**
	 * Dentista tem acesso de administrador (aos dados dos pacientes).
	 */
	@Column(name = "EMP_BOL_DENTISTA_ADMIN")
	private Boolean empBolDentistaAdmin;

	/**
	 * Read through isEmpBolRetirarMascaraTelefone, which reports false while the column is null.
	 */
	@Column(name = "EMP_BOL_RETIRAR_MASCARA_TELEFONE")
	private Boolean empBolRetirarMascaraTelefone;

	/**
	 * No fetch type is set, so JPA's eager default for many-to-one loads the affiliation together
	 * with the company.
	 */
	@ManyToOne
	@JoinColumn(name = "AFILIACAO_ID")
	private Afiliacao afiliacao;

	/**
	 * Id do cliente no Iugu.
	 */
	@Column(name = "ID_IUGU")
	private String idIugu;

	/**
	 * Id da assinatura no Iugu.
	 */
	@Column(name = "ASSINATURA_IUGU_BANCO")
	private String assinaturaIuguBanco;

	/**
	 * 'S' quando a empresa está bloqueada (assinatura suspensa ou expirada).
	 */
	@Column(name = "BLOQUEADO")
	private String bloqueado;

	/**
	 * Stored as 'S'/'N' text; getAdicionarLogoOrcamentoBool is the reader that decides, and only
	 * an uppercase "S" turns it on.
	 */
	@Column(name = "ADICIONAR_LOGO_ORCAMENTO")
	private String adicionarLogoOrcamento;

	/**
	 * Regras do repasse ao profissional: 'S'/'N'.
	 */
	@Column(name = "VALIDAR_REPASSE_PROCEDIMENTO_FINALIZADO")
	private String validarRepasseProcedimentoFinalizado;

	/**
	 * Like the other repasse flags, the raw text is kept and a matching *Bool getter decides:
	 * null, "N" or a lowercase "s" all read as off.
	 */
	@Column(name = "VALIDAR_REPASSE_LANCAMENTO_ORIGEM_VALIDADO")
	private String validarRepasseLancamentoOrigemValidado;

	@Column(name = "VALIDAR_REPASSE_CONFERE_CUSTO_DIRETO")
	private String validarRepasseConfereCustoDireto;

	/**
	 * This is a column of its own, independent of the non-orthodontic origin flag above; setting
	 * one does not change the other.
	 */
	@Column(name = "VALIDAR_REPASSE_LANCAMENTO_ORIGEM_VALIDADO_ORTODONTICO")
	private String validarRepasseLancamentoOrigemValidadoOrtodontico;

	/**
	 * Also read only through its *Bool getter's exact "S" test.
	 */
	@Column(name = "VALIDAR_REPASSE_POR_PROCEDIMENTO_ORTODONTICO")
	private String validarRepassePorProcedimentoOrtodontico;

	/**
	 * Text flag for receipts with a zero value, read through getValidarGeraReciboValorZeradoBool.
	 */
	@Column(name = "VALIDAR_GERA_RECIBO_VALOR_ZERADO")
	private String validarGeraReciboValorZerado;

	/**
	 * 'S' quando os tributos são descontados do repasse.
	 */
	@Column(name = "REPASSE_ADICIONA_TRIBUTOS")
	private String repasseAdicionaTributos;

	/**
	 * Modelos de mensagem de WhatsApp da clínica; vazios usam a mensagem padrão.
	 */
	@Column(name = "WPP_MESSAGE_AGENDAMENTO", length = 4000)
	private String wppMessageAgendamento;

	/**
	 * Uses the same 4000-character column size as the scheduling template; this class stores the
	 * text as given, without trimming.
	 */
	@Column(name = "WPP_MESSAGE_RETORNO", length = 4000)
	private String wppMessageRetorno;

	/**
	 * Patient message template, with the same size and storage rules as the two above.
	 */
	@Column(name = "WPP_MESSAGE_PACIENTE", length = 4000)
	private String wppMessagePaciente;

	/**
	 * Conta financeira ativa da empresa, buscada no banco; null se não houver (ou em erro, que é
	 * registrado).
	 */
	public Conta getConta() {
		// Returning early keeps an unsaved company, still holding the 0L default, from sending
		// itself to the account query.
		if (empIntCod == null || empIntCod == 0L) {
			return null;
		}
		try {
			// Passes this entity to the findByEmpresa method of ContaSingleton's BO. The query
			// runs on every call, because no result is kept in a field here.
			return ContaSingleton.getInstance().getBo().findByEmpresa(this);
		} catch (Exception e) {
			// A lookup failure is logged and also returns null, so callers cannot tell it apart
			// from a company with no account.
			LogIntelidenteSingleton.getInstance().makeLog(e);
			return null;
		}
	}

	public Long getEmpIntCod() {
		return empIntCod;
	}

	public void setEmpIntCod(Long empIntCod) {
		this.empIntCod = empIntCod;
	}

	public Afiliacao getAfiliacao() {
		return afiliacao;
	}

	public void setAfiliacao(Afiliacao afiliacao) {
		this.afiliacao = afiliacao;
	}

	public String getEmpStrNme() {
		return empStrNme;
	}

	public void setEmpStrNme(String empStrNme) {
		this.empStrNme = empStrNme;
	}

	public String getEmpStrEmail() {
		return empStrEmail;
	}

	public void setEmpStrEmail(String empStrEmail) {
		this.empStrEmail = empStrEmail;
	}

	public String getEmpChaCnpj() {
		return empChaCnpj;
	}

	public void setEmpChaCnpj(String empChaCnpj) {
		this.empChaCnpj = empChaCnpj;
	}

	public String getEmpChaCpf() {
		return empChaCpf;
	}

	public void setEmpChaCpf(String empChaCpf) {
		this.empChaCpf = empChaCpf;
	}

	public String getEmpChaCep() {
		return empChaCep;
	}

	public void setEmpChaCep(String empChaCep) {
		this.empChaCep = empChaCep;
	}

	public String getEmpStrEndereco() {
		return empStrEndereco;
	}

	public void setEmpStrEndereco(String empStrEndereco) {
		this.empStrEndereco = empStrEndereco;
	}

	public String getEmpChaNumEndereco() {
		return empChaNumEndereco;
	}

	public void setEmpChaNumEndereco(String empChaNumEndereco) {
		this.empChaNumEndereco = empChaNumEndereco;
	}

	public String getEmpStrBairro() {
		return empStrBairro;
	}

	public void setEmpStrBairro(String empStrBairro) {
		this.empStrBairro = empStrBairro;
	}

	public String getEmpStrCidade() {
		return empStrCidade;
	}

	public void setEmpStrCidade(String empStrCidade) {
		this.empStrCidade = empStrCidade;
	}

	public String getEmpChaUf() {
		return empChaUf;
	}

	public void setEmpChaUf(String empChaUf) {
		this.empChaUf = empChaUf;
	}

	/**
	 * Raw status text, returned without interpretation.
	 */
	public String getEmpChaSts() {
		return empChaSts;
	}

	public void setEmpChaSts(String empChaSts) {
		this.empChaSts = empChaSts;
	}

	/**
	 * Raw trial flag with no boolean reader; callers compare the text themselves.
	 */
	public String getEmpChaTrial() {
		return empChaTrial;
	}

	public void setEmpChaTrial(String empChaTrial) {
		this.empChaTrial = empChaTrial;
	}

	/**
	 * Returns the stored Date object itself, so changing it in place also changes the entity's
	 * value.
	 */
	public Date getEmpDtmExpiracao() {
		return empDtmExpiracao;
	}

	public void setEmpDtmExpiracao(Date empDtmExpiracao) {
		this.empDtmExpiracao = empDtmExpiracao;
	}

	/**
	 * May be null when the column is empty; no default percentage is applied here.
	 */
	public Double getEmpFltImposto() {
		return empFltImposto;
	}

	public void setEmpFltImposto(Double empFltImposto) {
		this.empFltImposto = empFltImposto;
	}

	/**
	 * Boolean.TRUE.equals maps a null column to false, so an unset value reads as disabled.
	 */
	public boolean isEmpBolDentistaAdmin() {
		return Boolean.TRUE.equals(empBolDentistaAdmin);
	}

	public void setEmpBolDentistaAdmin(Boolean empBolDentistaAdmin) {
		this.empBolDentistaAdmin = empBolDentistaAdmin;
	}

	/**
	 * Uses the same null-as-false reading as the dentist admin flag.
	 */
	public boolean isEmpBolRetirarMascaraTelefone() {
		return Boolean.TRUE.equals(empBolRetirarMascaraTelefone);
	}

	public void setEmpBolRetirarMascaraTelefone(Boolean empBolRetirarMascaraTelefone) {
		this.empBolRetirarMascaraTelefone = empBolRetirarMascaraTelefone;
	}

	public String getIdIugu() {
		return idIugu;
	}

	public void setIdIugu(String idIugu) {
		this.idIugu = idIugu;
	}

	/**
	 * Both billing ids are kept as strings, exactly as set.
	 */
	public String getAssinaturaIuguBanco() {
		return assinaturaIuguBanco;
	}

	public void setAssinaturaIuguBanco(String assinaturaIuguBanco) {
		this.assinaturaIuguBanco = assinaturaIuguBanco;
	}

	/**
	 * Raw text; unlike the repasse flags there is no *Bool reader, so callers do the "S"
	 * comparison themselves.
	 */
	public String getBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(String bloqueado) {
		this.bloqueado = bloqueado;
	}

	public String getAdicionarLogoOrcamento() {
		return adicionarLogoOrcamento;
	}

	public void setAdicionarLogoOrcamento(String adicionarLogoOrcamento) {
		this.adicionarLogoOrcamento = adicionarLogoOrcamento;
	}

	/**
	 * "S".equals with the constant first is null-safe: a null column gives false instead of
	 * throwing.
	 */
	public boolean getAdicionarLogoOrcamentoBool() {
		return "S".equals(adicionarLogoOrcamento);
	}

	public String getValidarRepasseProcedimentoFinalizado() {
		return validarRepasseProcedimentoFinalizado;
	}

	public void setValidarRepasseProcedimentoFinalizado(String validarRepasseProcedimentoFinalizado) {
		this.validarRepasseProcedimentoFinalizado = validarRepasseProcedimentoFinalizado;
	}

	/**
	 * Decision form of the flag above: "S" gives true, and "N", "s", blank or null give false.
	 */
	public boolean getValidarRepasseProcedimentoFinalizadoBool() {
		return "S".equals(validarRepasseProcedimentoFinalizado);
	}

	public String getValidarRepasseLancamentoOrigemValidado() {
		return validarRepasseLancamentoOrigemValidado;
	}

	public void setValidarRepasseLancamentoOrigemValidado(String validarRepasseLancamentoOrigemValidado) {
		this.validarRepasseLancamentoOrigemValidado = validarRepasseLancamentoOrigemValidado;
	}

	public boolean getValidarRepasseLancamentoOrigemValidadoBool() {
		return "S".equals(validarRepasseLancamentoOrigemValidado);
	}

	public String getValidarRepasseConfereCustoDireto() {
		return validarRepasseConfereCustoDireto;
	}

	public void setValidarRepasseConfereCustoDireto(String validarRepasseConfereCustoDireto) {
		this.validarRepasseConfereCustoDireto = validarRepasseConfereCustoDireto;
	}

	public boolean getValidarRepasseConfereCustoDiretoBool() {
		return "S".equals(validarRepasseConfereCustoDireto);
	}

	public String getValidarRepasseLancamentoOrigemValidadoOrtodontico() {
		return validarRepasseLancamentoOrigemValidadoOrtodontico;
	}

	public void setValidarRepasseLancamentoOrigemValidadoOrtodontico(String validarRepasseLancamentoOrigemValidadoOrtodontico) {
		this.validarRepasseLancamentoOrigemValidadoOrtodontico = validarRepasseLancamentoOrigemValidadoOrtodontico;
	}

	public boolean getValidarRepasseLancamentoOrigemValidadoOrtodonticoBool() {
		return "S".equals(validarRepasseLancamentoOrigemValidadoOrtodontico);
	}

	public String getValidarRepassePorProcedimentoOrtodontico() {
		return validarRepassePorProcedimentoOrtodontico;
	}

	public void setValidarRepassePorProcedimentoOrtodontico(String validarRepassePorProcedimentoOrtodontico) {
		this.validarRepassePorProcedimentoOrtodontico = validarRepassePorProcedimentoOrtodontico;
	}

	/**
	 * Orthodontic per-procedure rule, read with the same exact "S" test as the other repasse
	 * flags.
	 */
	public boolean getValidarRepassePorProcedimentoOrtodonticoBool() {
		return "S".equals(validarRepassePorProcedimentoOrtodontico);
	}

	public String getValidarGeraReciboValorZerado() {
		return validarGeraReciboValorZerado;
	}

	public void setValidarGeraReciboValorZerado(String validarGeraReciboValorZerado) {
		this.validarGeraReciboValorZerado = validarGeraReciboValorZerado;
	}

	public boolean getValidarGeraReciboValorZeradoBool() {
		return "S".equals(validarGeraReciboValorZerado);
	}

	public String getRepasseAdicionaTributos() {
		return repasseAdicionaTributos;
	}

	public void setRepasseAdicionaTributos(String repasseAdicionaTributos) {
		this.repasseAdicionaTributos = repasseAdicionaTributos;
	}

	/**
	 * True only for "S"; the percentage itself lives in empFltImposto, which this flag does not
	 * read.
	 */
	public boolean getRepasseAdicionaTributosBool() {
		return "S".equals(repasseAdicionaTributos);
	}

	/**
	 * Returns the stored template, which may be null or empty; no fallback text is chosen here.
	 */
	public String getWppMessageAgendamento() {
		return wppMessageAgendamento;
	}

	/**
	 * The setter stores any text, including null, with no length check against the 4000-character
	 * column.
	 */
	public void setWppMessageAgendamento(String wppMessageAgendamento) {
		this.wppMessageAgendamento = wppMessageAgendamento;
	}

	public String getWppMessageRetorno() {
		return wppMessageRetorno;
	}

	public void setWppMessageRetorno(String wppMessageRetorno) {
		this.wppMessageRetorno = wppMessageRetorno;
	}

	public String getWppMessagePaciente() {
		return wppMessagePaciente;
	}

	public void setWppMessagePaciente(String wppMessagePaciente) {
		this.wppMessagePaciente = wppMessagePaciente;
	}
}
