/*
 * A plain serializable bean, not a JPA entity, holding one user-report row; its Date fields also
 * have Str getters that format them for display through Utils.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.util.Utils;

import java.io.Serializable;
import java.util.Date;

/**
 * Linha do relatório de usuários enviado por e-mail: empresa, administrador, datas e contatos.
 */
public class RelatorioUsuario implements Serializable {

	private static final long serialVersionUID = 1L;

	private String empStrNme;
	private String admin;
	/**
	 * Creation and expiration dates are shown by date only, while last access and last scheduling
	 * also show the time.
	 */
	private Date empDtmCriacao;
	private Date empDtmExpiracao;
	private Date ultacesso;
	private Date ultagendamento;
	private String empChaFone;
	private String celular;
	private String email;

	public String getEmpStrNme() {
		return empStrNme;
	}

	public void setEmpStrNme(String empStrNme) {
		this.empStrNme = empStrNme;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public Date getEmpDtmCriacao() {
		return empDtmCriacao;
	}

	public void setEmpDtmCriacao(Date empDtmCriacao) {
		this.empDtmCriacao = empDtmCriacao;
	}

	/**
	 * Formats the creation date with the date-only Brazilian helper, dropping the time of day.
	 */
	public String getEmpDtmCriacaoStr() {
		return Utils.dateToStringSomenteDataBrasil(empDtmCriacao);
	}

	public Date getEmpDtmExpiracao() {
		return empDtmExpiracao;
	}

	public void setEmpDtmExpiracao(Date empDtmExpiracao) {
		this.empDtmExpiracao = empDtmExpiracao;
	}

	/**
	 * Same date-only formatting as the creation date, applied to the expiration date.
	 */
	public String getEmpDtmExpiracaoStr() {
		return Utils.dateToStringSomenteDataBrasil(empDtmExpiracao);
	}

	public Date getUltacesso() {
		return ultacesso;
	}

	public void setUltacesso(Date ultacesso) {
		this.ultacesso = ultacesso;
	}

	/**
	 * Uses the pattern dd/MM/yyyy HH:mm, so a last access at 9:05 in the morning shows as
	 * day/month/year followed by 09:05.
	 */
	public String getUltacessoStr() {
		return Utils.dateToString(ultacesso, "dd/MM/yyyy HH:mm");
	}

	public Date getUltagendamento() {
		return ultagendamento;
	}

	public void setUltagendamento(Date ultagendamento) {
		this.ultagendamento = ultagendamento;
	}

	/**
	 * Same day-month-year and hour-minute pattern as the last-access string.
	 */
	public String getUltagendamentoStr() {
		return Utils.dateToString(ultagendamento, "dd/MM/yyyy HH:mm");
	}

	public String getEmpChaFone() {
		return empChaFone;
	}

	public void setEmpChaFone(String empChaFone) {
		this.empChaFone = empChaFone;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
